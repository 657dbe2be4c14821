/*
 * Formats each heap dump entry as one text line, with addresses in hex through toHex, and prints
 * it to the stream given to writeTo; filterEntry and createEntry also return that line wrapped in
 * a velroNoWrittenEntry.
 */
package velroNo;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import static velroNo.ImageFileReader.toHex;

/**
 * Writes a heap dump as text, one line per entry.
 */
public final class DefaultHeapDumpWriter implements HeapDumpWriter {

	/**
	 * Null until writeTo is called, so writeTo must come before any entry or flush.
	 */
	private PrintStream out;

	@Override
	public final velroNoWrittenEntry filterEntry(ModuleHandle entry, long address, int start, int nb, String prefix) {
		// An object at 0x100 of 16 bytes owned at 0x2000 gives "object 0x100 Foo size=16
		// owner=0x2000"; start is not written.
		return write("object " + toHex(address) + " " + prefix + " size=" + nb + " owner=" + toHex(entry.getAddress()));
	}

	@Override
	public final velroNoWrittenEntry createEntry(ModuleHandle entry, long address, String prefix, long superAddress) {
		return write("type " + toHex(address) + " " + prefix + " super=" + toHex(superAddress) + " owner=" + toHex(entry.getAddress()));
	}

	@Override
	public final void emitRecord(ModuleHandle entry, long address, int start, int size, String comment, velroNoRecord record, long[] decoded) {
		write("record " + toHex(address) + " " + comment + " start=" + start + " size=" + size + " record=" + record
				+ " decoded=" + Arrays.toString(decoded) + " owner=" + toHex(entry.getAddress()));
	}

	@Override
	public final void emitValue(ModuleHandle entry, long address, int start, int nb, String prefix, long value, long[] decoded) {
		write("value " + toHex(address) + " " + prefix + " start=" + start + " size=" + nb + " value=" + toHex(value)
				+ " decoded=" + Arrays.toString(decoded) + " owner=" + toHex(entry.getAddress()));
	}

	private velroNoWrittenEntry write(String line) {
		// Ends with "\n" rather than println, so the line separator is the same on every platform.
		out.print(line + "\n");
		return new velroNoWrittenEntry(line);
	}

	@Override
	public final void writeTo(OutputStream out) {
		this.out = new PrintStream(out);
	}

	@Override
	public final void flush() {
		out.flush();
	}

}
