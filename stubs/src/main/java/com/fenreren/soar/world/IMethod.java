// Stand-in for the SOAR model's interface of the same name.
package com.fenreren.soar.world;

/**
 * A method of a Java type.
 */
public interface IMethod {

	int getAccessFlag();

}
