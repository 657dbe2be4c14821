/*
 * One contiguous block of bytes at a fixed start address, decoded in the byte order given at
 * construction. Every read turns the address into an array offset. An offset below or past the
 * array becomes a SegmentationFaultException for that address. The data array is kept as passed,
 * not copied.
 */
package velroNo;

import com.fenreren.microjvm.model.IMemory;
import com.fenreren.microjvm.model.SegmentationFaultException;

public class MemorySegment implements IMemory, velroNoMemoryArea {

	private final long start;
	private final byte[] data;
	private final boolean bigEndian;

	public MemorySegment(long start, byte[] data, boolean bigEndian) {
		velroNoAddressCheck.check(start);
		this.start = start;
		this.data = data;
		this.bigEndian = bigEndian;
	}

	/**
	 * The most significant byte stays signed because its extra sign bits shift out past bit 31;
	 * the others are masked to 0..255. Bytes 12 34 56 78 read as 0x12345678 big-endian and as
	 * 0x78563412 little-endian.
	 */
	public int readInt(long addr) {
		int v1, v2, v3, v4;
		int offset = (int) (addr - start);
		byte[] bytes = data;
		try {
			if (bigEndian) {
				v1 = bytes[offset++];
				v2 = ((int) bytes[offset++]) & 0xFF;
				v3 = ((int) bytes[offset++]) & 0xFF;
				v4 = ((int) bytes[offset++]) & 0xFF;
			} else {
				v4 = ((int) bytes[offset++]) & 0xFF;
				v3 = ((int) bytes[offset++]) & 0xFF;
				v2 = ((int) bytes[offset++]) & 0xFF;
				v1 = bytes[offset++];
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new SegmentationFaultException(addr);
		}
		return (v1 << 24) | (v2 << 16) | (v3 << 8) | v4;
	}

	/**
	 * Same scheme over eight bytes: the signed top byte is shifted by 56, so its sign extension
	 * drops out.
	 */
	public long readLong(long addr) {
		long v1, v2, v3, v4, v5, v6, v7, v8;
		int offset = (int) (addr - start);
		byte[] bytes = data;
		try {
			if (bigEndian) {
				v1 = bytes[offset++];
				v2 = ((int) bytes[offset++]) & 0xFF;
				v3 = ((int) bytes[offset++]) & 0xFF;
				v4 = ((int) bytes[offset++]) & 0xFF;
				v5 = ((int) bytes[offset++]) & 0xFF;
				v6 = ((int) bytes[offset++]) & 0xFF;
				v7 = ((int) bytes[offset++]) & 0xFF;
				v8 = ((int) bytes[offset++]) & 0xFF;
			} else {
				v8 = ((int) bytes[offset++]) & 0xFF;
				v7 = ((int) bytes[offset++]) & 0xFF;
				v6 = ((int) bytes[offset++]) & 0xFF;
				v5 = ((int) bytes[offset++]) & 0xFF;
				v4 = ((int) bytes[offset++]) & 0xFF;
				v3 = ((int) bytes[offset++]) & 0xFF;
				v2 = ((int) bytes[offset++]) & 0xFF;
				v1 = bytes[offset++];
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new SegmentationFaultException(addr);
		}
		return (v1 << 56) | (v2 << 48) | (v3 << 40) | (v4 << 32) | (v5 << 24)
				| (v6 << 16) | (v7 << 8) | v8;
	}

	public byte readByte(long addr) {
		int offset = (int) (addr - start);
		try {
			return data[offset];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new SegmentationFaultException(addr);
		}
	}

	/**
	 * Built on the 16-bit read, so the char is that value taken unsigned and 0xFFFF stays 65535.
	 */
	public char readChar(long addr) {
		return (char) readShort(addr);
	}

	public short readShort(long addr) {
		int v1, v2;
		int offset = (int) (addr - start);
		byte[] bytes = data;
		try {
			if (bigEndian) {
				v1 = bytes[offset++];
				v2 = ((int) bytes[offset]) & 0xFF;
			} else {
				v2 = ((int) bytes[offset++]) & 0xFF;
				v1 = bytes[offset];
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new SegmentationFaultException(addr);
		}
		// Big-endian bytes 0x12 0x34 give 0x1234, and the cast keeps only the low 16 bits.
		return (short) ((v1 << 8) | v2);
	}

	public float readFloat(long addr) {
		return Float.intBitsToFloat(readInt(addr));
	}

	public double readDouble(long addr) {
		return Double.longBitsToDouble(readLong(addr));
	}

	/**
	 * Zero-extends the 32-bit value, so 0xFFFFFFFF reads as 4294967295 rather than -1.
	 */
	public long readPointer(long addr) {
		return readInt(addr) & 0xffffffffL;
	}

	public void readBytes(long addr, int len, byte[] out, int startOffset) {
		try {
			System.arraycopy(data, (int) (addr - start), out, startOffset, len);
		} catch (ArrayIndexOutOfBoundsException e) {
			// The fault names the last requested byte, addr + len - 1.
			throw new SegmentationFaultException(addr + len - 1);
		}
	}

	@Override
	public long getStart() {
		return start;
	}

	@Override
	public long getEnd() {
		// Exclusive end: 16 bytes from 0x100 end at 0x110.
		return start + data.length;
	}

	@Override
	public int getSize() {
		return data.length;
	}

}
