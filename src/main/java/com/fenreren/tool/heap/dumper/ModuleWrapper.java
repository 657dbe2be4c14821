package com.fenreren.tool.heap.dumper;

import com.fenreren.microjvm.model.IVMModule;

import velroNo.ModuleHandle;

/**
 * Default implementation of {@link ModuleHandle} wrapping an
 * {@link IVMModule} instance.
 */
final class ModuleWrapper implements ModuleHandle {

    /**
     * The VM module wrapped by <tt>this</tt>.
     */
	private IVMModule module;

    /**
     * Creates the wrapper for the specified VM module.
     */
	ModuleWrapper(VelroNo app, IVMModule module) {
		// Only the module is kept, and the app argument is not stored.
		this.module = module;
	}

    /**
     * Returns the virtual address of the wrapped module.
     *
     * @return the virtual address of the wrapped module.
     */
	@Override
	public final long getAddress() {
		// Delegates directly to the wrapped module on every call.
		return module.getAddress();
	}
}
