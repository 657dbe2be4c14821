/*
 * Loads an Intel HEX file into a MemoryImage. parse reads it line by line and appends each data
 * record to a buffer while records stay contiguous; a gap flushes the buffer as a new
 * MemorySegment. The lowest and highest loaded addresses become the returned HeapBounds. The
 * fields hold the state of one parse and are reset when it starts.
 */
package velroNo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class HeapMapReader {

	private MemoryImage memory;
	private long minAddress;
	private long maxAddress;
	private ByteArrayOutputStream buffer;
	private long baseAddress;
	private long bufferStart;

	/**
	 * Parses the given Intel HEX file, adds its segments to the given memory and returns the loaded address range.
	 */
	public final HeapBounds load(MemoryImage memory, File heapMapFile) throws IOException {
		try (FileInputStream input = new FileInputStream(heapMapFile)) {
			return parse(memory, input);
		}
	}

	private HeapBounds parse(MemoryImage memory, InputStream in) throws IOException {
		this.minAddress = Long.MAX_VALUE;
		this.maxAddress = 0;
		this.memory = memory;
		this.buffer = null;
		// -1 marks that no type 4 record has set the upper address bits yet, and appendData
		// rejects data records until one has.
		this.baseAddress = -1;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			String line;
			do {
				line = reader.readLine();
				if (line != null) {
					line = line.trim();
					if (line.startsWith(":")) {
						// After the colon come two hex digits of byte count, four of 16-bit offset
						// and two of record type, then the data from index 9.
						int mlen = parseHex(line, 1, 2);
						int maddr = parseHex(line, 3, 4);
						int mtype = parseHex(line, 7, 2);
						switch (mtype) {
						case 0:
							appendData(line, 9, mlen, maddr);
							break;
						case 4:
							parse04(line, mlen);
							break;
						// End-of-file (1) and start linear address (5) records carry nothing to
						// load.
						case 1:
						case 5:
						break;
						default:
							throw new IOException("Unkown line type: " + mtype);
						}
					}
				}
			} while (line != null);
			// The last contiguous run is still buffered when the input ends.
			if (buffer != null) {
				flushBuffer();
			}
		}
		return new HeapBounds(minAddress, maxAddress);
	}

	private void parse04(String line, int byteLength) throws IOException {
		if (byteLength != 2) {
			throw new IOException("[parse04] Number of bytes for a line type '2' must be 2. Found "
					+ byteLength);
		}
		// The two data bytes become the upper half of a 32-bit address, so data "0800" gives
		// 0x08000000.
		baseAddress = ((long) parseHex(line, 9, 4)) & 0xffffffffL;
		baseAddress <<= 16;
	}

	private void appendData(String line, int indexData, int byteLength, int address)
	throws IOException {
		if (baseAddress == -1) { throw new IOException(
				"Invalid file, base address is not defined."); }
		long addr = baseAddress + address;
		if (buffer == null) {
			buffer = new ByteArrayOutputStream(512 * 1024);
			bufferStart = addr;
		}
		else if (bufferStart + buffer.size() != addr) {
			// A record continues the current run only where the buffered bytes end: 16 bytes
			// buffered from 0x08000000 continue only at 0x08000010.
			flushBuffer();
			buffer = new ByteArrayOutputStream(512 * 1024);
			bufferStart = addr;
		}
		for (int i = 0; i < byteLength; i++ ) {
			byte b = (byte) parseHex(line, indexData, 2);
			buffer.write(b & 0xff);
			indexData += 2;
		}
		velroNoAddressCheck.check(addr);
		if (addr < minAddress)
			minAddress = addr;
		// maxAddress is exclusive, so 4 bytes at 0x100 raise it to 0x104.
		if (addr + byteLength > maxAddress)
			maxAddress = addr + byteLength;
	}

	private void flushBuffer() throws IOException {
		MemorySegment s = new MemorySegment(bufferStart,
				buffer.toByteArray(),
				memory.isBigEndian());
		memory.addSegment(s);
		bufferStart = -1;
		buffer = null;
	}

	private static int parseHex(String pString, int pStart, int pLen) {
		return Integer.parseInt(pString.substring(pStart, pStart + pLen), 16);
	}

}
