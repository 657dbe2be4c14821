package com.fenreren.tool.heap.dumper;

import com.fenreren.microjvm.model.IHeapBrowserListener;
import com.fenreren.microjvm.model.IVMAbstractObject;
import com.fenreren.soar.world.IJavaType;

import velroNo.HeapDumpWriter;
import velroNo.ImageFileReader;

/**
 * Writes each browsed heap object to the heap dump writer, with the name of its type.
 */
final class HeapDumpBrowserListener implements IHeapBrowserListener {

	private final VelroNo app;

	private final HeapDumpWriter writer;

	HeapDumpBrowserListener(VelroNo app, HeapDumpWriter writer) {
		this.app = app;
		this.writer = writer;
	}

	/**
	 * A type found in no application is named by its address.
	 */
	@Override
	public final void addObject(IVMAbstractObject object) {
		IJavaType type = app.findTypeAt(object.getTypeAddress());
		writer.filterEntry(app.wrapModule(object.getOwner()), object.getAddress(), 0, object.getSize(),
				type == null ? ImageFileReader.toHex(object.getTypeAddress()) : type.getName());
	}

}
