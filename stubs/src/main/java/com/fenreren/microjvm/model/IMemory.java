// Stand-in for the VM model's interface of the same name.
package com.fenreren.microjvm.model;

/**
 * A memory the VM model reads words from.
 */
public interface IMemory {

	/**
	 * Returns the 32-bit word at the address, zero-extended.
	 */
	long readPointer(long address);

}
