// Stand-in for the SOAR model's interface of the same name.
package com.fenreren.soar.world;

/**
 * An address in an application image; 0 when the item is not placed.
 */
public interface IAddress {

	int getValue();

}
