// Stand-in for the VM model's interface of the same name.
package com.fenreren.microjvm.model;

/**
 * Walks the objects of a VM heap.
 */
public interface IHeapBrowser {

	/**
	 * Tells the listener of each object, in address order.
	 *
	 * @throws MemoryException when the heap cannot be read or holds a broken object.
	 */
	void browse(IHeapBrowserListener listener);

	IAddressLabelProvider getExtraInfosLabelProvider();

}
