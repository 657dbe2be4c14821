// Stand-in for the VM model's interface of the same name.
package com.fenreren.microjvm.model;

/**
 * The symbols of an application image.
 */
public interface ISymbolSource {

	/**
	 * Returns the address of the symbol, or 0 when the image has no such symbol.
	 */
	long getSymbolAddress(String name);

}
