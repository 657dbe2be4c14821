package com.fenreren.tool.heap.dumper;

import com.fenreren.microjvm.model.ISymbolSource;

import velroNo.ImageFile;

/**
 * The application image, as the source of the symbols of the VM model.
 */
final class HeapDumpSource implements ISymbolSource {

	private final ImageFile image;

	HeapDumpSource(ImageFile image) {
		this.image = image;
	}

	@Override
	public final long getSymbolAddress(String name) {
		return image.getSymbolAddress(name);
	}

}
