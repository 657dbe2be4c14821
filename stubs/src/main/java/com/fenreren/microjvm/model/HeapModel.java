// Stand-in for the maker's VM model: a plain heap layout that lets the tool run.
package com.fenreren.microjvm.model;

/**
 * The heap lies from the symbol <code>_java_heap_start</code> to <code>_java_heap_end</code>. An
 * object is three 32-bit words in the memory's byte order: its type address, its size in bytes
 * (header included) and its owner module address (0 for the primary application). Browsing
 * starts at the system property {@value #FIRST_OBJECT_PROPERTY} when set, else at the heap start.
 */
public final class HeapModel implements IVMModelFactory {

	public static final String FIRST_OBJECT_PROPERTY = "com.fenreren.microjvm.model.heap.firstObjectAddress";

	private static final int HEADER_SIZE = 12;

	@Override
	public final IVMWorld newVMWorld(ISymbolSource symbols, IMemory memory) {
		long heapStart = symbols.getSymbolAddress("_java_heap_start");
		long heapEnd = symbols.getSymbolAddress("_java_heap_end");
		return new IVMWorld() {
			@Override
			public long getHeapStartAddress() {
				return heapStart;
			}

			@Override
			public long getHeapEndAddress() {
				return heapEnd;
			}

			@Override
			public IVMAbstractObject getObject(long address) {
				long typeAddress = memory.readPointer(address);
				// The type must be mapped too.
				memory.readPointer(typeAddress);
				return new IVMAbstractObject() {
					@Override
					public long getAddress() {
						return address;
					}

					@Override
					public long getTypeAddress() {
						return typeAddress;
					}

					@Override
					public int getSize() {
						return (int) memory.readPointer(address + 4);
					}

					@Override
					public IVMModule getOwner() {
						long owner = memory.readPointer(address + 8);
						return () -> owner;
					}
				};
			}
		};
	}

	@Override
	public final IHeapBrowser newHeapBrowser(IVMWorld world) {
		long heapStart = world.getHeapStartAddress();
		long heapEnd = world.getHeapEndAddress();
		long firstObject = Long.getLong(FIRST_OBJECT_PROPERTY, heapStart);
		return new IHeapBrowser() {
			@Override
			public void browse(IHeapBrowserListener listener) {
				for (long address = firstObject; address < heapEnd;) {
					IVMAbstractObject object = world.getObject(address);
					int size = object.getSize();
					if (size < HEADER_SIZE || address + size > heapEnd)
						throw new MemoryException(address, "Bad object size " + size);
					listener.addObject(object);
					address += size;
				}
			}

			@Override
			public IAddressLabelProvider getExtraInfosLabelProvider() {
				return address -> address == heapStart ? "heap_start"
						: address == heapEnd ? "heap_end"
						: address == firstObject ? "first_object" : null;
			}
		};
	}

}
