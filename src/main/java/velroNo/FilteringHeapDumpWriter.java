package velroNo;

import java.io.OutputStream;

/**
 * Entry writer that forwards entries to a delegate writer only when they are {@link #accepts(ModuleHandle) accepted}.
 */
public abstract class FilteringHeapDumpWriter implements HeapDumpWriter {

	private final HeapDumpWriter delegate;

	public FilteringHeapDumpWriter(HeapDumpWriter delegate) {
		this.delegate = delegate;
	}

	public abstract boolean accepts(ModuleHandle entry);

	/**
	 * Will return delegate writer's entry if given entry is {@link #accepts(ModuleHandle) accepted}.
	 * @return delegate writer's entry if given entry is {@link #accepts(ModuleHandle) accepted}, null otherwise.
	 */
	@Override
	public final velroNoWrittenEntry filterEntry(ModuleHandle entry, long address, int start, int nb, String prefix) {
		if(accepts(entry)) {
			return delegate.filterEntry(entry, address, start, nb, prefix);
		}
		else {
			return null;
		}
	}

	/**
	 * Creation is always forwarded without the accepts check; only filterEntry, emitRecord and
	 * emitValue are filtered.
	 */
	@Override
	public final velroNoWrittenEntry createEntry(ModuleHandle entry, long address, String prefix, long superAddress) {
		return delegate.createEntry(entry, address, prefix, superAddress);
	}

	/**
	 * A rejected entry's record is dropped without any signal to the caller.
	 */
	@Override
	public final void emitRecord(ModuleHandle entry, long address, int start, int size, String comment, velroNoRecord record, long[] decoded) {
		if(accepts(entry)) {
			delegate.emitRecord(entry, address, start, size, comment, record, decoded);
		}
	}

	@Override
	public final void emitValue(ModuleHandle entry, long address, int start, int nb, String prefix, long value, long[] decoded) {
		if(accepts(entry)) {
			delegate.emitValue(entry, address, start, nb, prefix, value, decoded);
		}
	}

	/**
	 * Output and flushing always reach the delegate, whatever has been filtered.
	 */
	@Override
	public final void writeTo(OutputStream out) {
		delegate.writeTo(out);
	}

	@Override
	public final void flush() {
		delegate.flush();
	}

}
