// Stand-in for the VM model's interface of the same name.
package com.fenreren.microjvm.model;

/**
 * An object of the VM heap.
 */
public interface IVMAbstractObject {

	long getAddress();

	long getTypeAddress();

	/**
	 * Returns the size of the object in bytes, its header included.
	 */
	int getSize();

	IVMModule getOwner();

}
