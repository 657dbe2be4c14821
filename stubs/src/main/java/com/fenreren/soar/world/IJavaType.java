// Stand-in for the SOAR model's interface of the same name.
package com.fenreren.soar.world;

/**
 * A Java type of an application.
 */
public interface IJavaType {

	String getName();

	/**
	 * Returns the superclass, or <code>null</code> when the type has none.
	 */
	IJavaType getSuperclass();

	IAddress getAddress();

	IMethod[] getMehodsInClassfileOrder();

}
