// Stand-in for the VM model's interface of the same name.
package com.fenreren.microjvm.model;

/**
 * The entry point of a VM model, found through {@link java.util.ServiceLoader}.
 */
public interface IVMModelFactory {

	IVMWorld newVMWorld(ISymbolSource symbols, IMemory memory);

	IHeapBrowser newHeapBrowser(IVMWorld world);

}
