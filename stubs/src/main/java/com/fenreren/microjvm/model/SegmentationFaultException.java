// Stand-in for the VM model's exception of the same name.
package com.fenreren.microjvm.model;

/**
 * A read at an address that no memory maps.
 */
public class SegmentationFaultException extends MemoryException {

	public SegmentationFaultException(long address) {
		super(address, "Segmentation fault at 0x" + Long.toHexString(address));
	}

}
