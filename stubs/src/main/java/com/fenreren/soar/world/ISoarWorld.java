// Stand-in for the SOAR model's interface of the same name.
package com.fenreren.soar.world;

/**
 * The Java types of an application.
 */
public interface ISoarWorld {

	IJavaType[] getAllTypes();

	/**
	 * Gives each type its address in the application image.
	 */
	void resolveAddress();

}
