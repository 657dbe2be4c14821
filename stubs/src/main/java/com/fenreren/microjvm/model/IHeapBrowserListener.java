// Stand-in for the VM model's interface of the same name.
package com.fenreren.microjvm.model;

/**
 * Told of each object an {@link IHeapBrowser} meets.
 */
public interface IHeapBrowserListener {

	void addObject(IVMAbstractObject object);

}
