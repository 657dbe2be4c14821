// Stand-in for the VM model's interface of the same name.
package com.fenreren.microjvm.model;

/**
 * A VM as its memory shows it.
 */
public interface IVMWorld {

	long getHeapStartAddress();

	long getHeapEndAddress();

	/**
	 * Returns the object at the address.
	 *
	 * @throws MemoryException when the address holds no object.
	 */
	IVMAbstractObject getObject(long address);

}
