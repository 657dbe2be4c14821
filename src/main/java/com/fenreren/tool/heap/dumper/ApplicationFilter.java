package com.fenreren.tool.heap.dumper;

import velroNo.ApplicationImage;
import velroNo.FilteringHeapDumpWriter;
import velroNo.HeapDumpWriter;
import velroNo.ModuleHandle;

/**
 * A heap dump writer {@link FilteringHeapDumpWriter} to filter heap items
 * according to the filter list specified in option
 * {@link VelroNoOptions#applicationFilters}.
 */
final class ApplicationFilter extends FilteringHeapDumpWriter {
    /**
     * A reference to the tool.
     */
	private VelroNo app;

    /**
     * Creates a heap dump writer {@link FilteringHeapDumpWriter} to filter heap
     * items according to the filter list specified in option
     * {@link VelroNoOptions#applicationFilters}.
     *
     * @param app a reference to the tool.
     * @param writer the underlying heap dump writer.
     */
	ApplicationFilter(VelroNo app, HeapDumpWriter writer) {
		super(writer);
		this.app = app;
	}

    /**
     * Returns whether the specified heap item must be accepted.
     * Items are only accepted if their application is listed in the
     * filter list.
     *
     * @return whether the specified heap item must be accepted.
     */
	@Override
	public final boolean accepts(ModuleHandle module) {
		// Extra images are checked before the primary one, and address 0 is attributed to the
		// primary image.
		long address = module.getAddress();
		for (ApplicationImage image : app.extraImages) {
			if (image.isAddressMapped(address))
				return app.matchesFilter(image);
		}
		if (app.primaryImage.isAddressMapped(address) || address == 0L)
			return app.matchesFilter(app.primaryImage);
		// An address mapped by no image is treated as impossible.
		throw new AssertionError();
	}
}
