// Stand-in for the VM model's interface of the same name.
package com.fenreren.microjvm.model;

/**
 * Names some addresses of a memory, for the reader of a memory dump.
 */
public interface IAddressLabelProvider {

	/**
	 * Returns the label of the address, or <code>null</code> when it has none.
	 */
	String getLabel(long virtualAddress);

}
