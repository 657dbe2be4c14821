package velroNo;

import java.io.OutputStream;

/**
 * Writes the entries of a heap dump to the stream given by {@link #writeTo(OutputStream)}.
 */
public interface HeapDumpWriter {

	/**
	 * Writes an object of <code>nb</code> bytes whose type is named <code>prefix</code>.
	 */
	public velroNoWrittenEntry filterEntry(ModuleHandle entry, long address, int start, int nb, String prefix);

	/**
	 * Writes a type named <code>prefix</code> whose superclass is at <code>superAddress</code>.
	 */
	public velroNoWrittenEntry createEntry(ModuleHandle entry, long address, String prefix, long superAddress);

	public void emitRecord(ModuleHandle entry, long address, int start, int size, String comment, velroNoRecord record, long[] decoded);

	public void emitValue(ModuleHandle entry, long address, int start, int nb, String prefix, long value, long[] decoded);

	public void writeTo(OutputStream out);

	public void flush();

}
