// Stand-in for the VM model's exception of the same name.
package com.fenreren.microjvm.model;

/**
 * A memory that cannot be read as the VM model expects.
 */
public class MemoryException extends RuntimeException {

	private final long address;

	public MemoryException(long address, String message) {
		super(message);
		this.address = address;
	}

	public final long getAddress() {
		return address;
	}

}
