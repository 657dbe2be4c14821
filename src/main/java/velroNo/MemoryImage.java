/*
 * Address space built from non-overlapping MemorySegments kept sorted by start address, so each
 * read binary-searches for the segment holding the address and delegates to it. addSegment keeps
 * both rules on every insert, and coalesce fuses segments that touch. mergeFrom and the copy
 * constructor take segments from another image with the same byte order.
 */
package velroNo;

import com.fenreren.microjvm.model.IMemory;
import com.fenreren.microjvm.model.SegmentationFaultException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class MemoryImage implements IMemory {

	private List segments = new ArrayList();
	private final velroNoSegmentComparator addressComparator = new velroNoSegmentComparator();
	private final boolean bigEndian;

	public MemoryImage(boolean bigEndian) {
		this.bigEndian = bigEndian;
	}

	/**
	 * Copies the list but shares the MemorySegment objects themselves, which have no write
	 * methods.
	 */
	public MemoryImage(MemoryImage toClone) {
		this(toClone.bigEndian);
		segments.addAll(toClone.segments);
	}

	public final void mergeFrom(MemoryImage o) throws IOException {
		// Both images must use the same byte order. Segments are added one at a time, so an
		// overlap that throws IOException partway leaves the earlier segments added.
		if (o.bigEndian != this.bigEndian) {
			throw new AssertionError();
		}
		Iterator i = o.segments.iterator();
		while (i.hasNext()) {
			addSegment((MemorySegment) i.next());
		}
	}

	public final boolean isBigEndian() {
		return bigEndian;
	}

	public final void addSegment(MemorySegment s) throws IOException {
		if (s.getStart() == s.getEnd()) {
			// Empty segment, nothing to do
			return;
		}
		velroNoAddressCheck.check(s.getStart());
		velroNoAddressCheck.check(s.getEnd());
		Iterator i = segments.iterator();
		while (i.hasNext()) {
			velroNoMemoryArea m = (velroNoMemoryArea) i.next();
			// Half-open ranges overlap when either start lies inside the other: [0x10,0x20) and
			// [0x1f,0x30) clash, while [0x20,0x30) only touches and is accepted.
			if (s.getStart() >= m.getStart() && s.getStart() < m.getEnd()
					|| m.getStart() >= s.getStart() && m.getStart() < s.getEnd()) {
				throw new IOException("Overlapping memories ["
						+ s.getStart() + "," + s.getEnd() + "["
						+ m.getStart() + "," + m.getEnd() + "[");
			}
		}
		segments.add(s);
		// Sorting after each insert keeps the order that findSegment's binary search depends on.
		Collections.sort(segments, addressComparator);
	}

	/**
	 * Walks the sorted list and collects runs in which each segment starts at the previous one's
	 * end. Each run is replaced by one segment with the bytes copied in order, and a segment
	 * outside any run is kept as it is. For example, [0x100,0x110) and [0x110,0x120) become one
	 * 0x20-byte segment at 0x100.
	 */
	public final void coalesce() {
		List newList = new ArrayList();
		MemorySegment previous = null;
		List toCoalesce = new ArrayList();
		int size = 0;
		Iterator it = segments.iterator();
		while (it.hasNext()) {
			MemorySegment s = (MemorySegment) it.next();
			if (previous != null) {
				if (s.getStart() == previous.getEnd()) {
					if (toCoalesce.isEmpty()) {
						size = previous.getSize();
						toCoalesce.add(previous);
					}
					toCoalesce.add(s);
					size += s.getSize();
				} else {
					if (!toCoalesce.isEmpty()) {
						newList.add(mergeSegments(toCoalesce, size));
						toCoalesce.clear();
					} else {
						newList.add(previous);
					}
				}
			}
			previous = s;
		}
		// The loop emits a segment only when its successor arrives, so the final segment or run is
		// added here.
		if (toCoalesce.isEmpty()) {
			if (previous != null)
				newList.add(previous);
		} else {
			newList.add(mergeSegments(toCoalesce, size));
		}
		segments = newList;
	}

	private MemorySegment mergeSegments(List l, int size) {
		byte[] data = new byte[size];
		int currentPos = 0;
		Iterator i = l.iterator();
		while (i.hasNext()) {
			MemorySegment sToAdd = (MemorySegment) i.next();
			int ssize = sToAdd.getSize();
			sToAdd.readBytes(sToAdd.getStart(), ssize, data, currentPos);
			currentPos += ssize;

		}
		return new MemorySegment(((MemorySegment) l.get(0)).getStart(),
				data, bigEndian);
	}

	/**
	 * For 0x18 with segments [0x0,0x10) and [0x20,0x30), the first ends too early and the second
	 * starts too late, so a SegmentationFaultException is thrown.
	 */
	private MemorySegment findSegment(long address) {
		velroNoAddressCheck.check(address);
		int low = 0;
		int high = segments.size() - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			final MemorySegment memSegment = (MemorySegment) segments.get(mid);
			if (memSegment.getStart() <= address) {
				if (memSegment.getEnd() > address) {
					return memSegment;
				} else {
					low = mid + 1;
				}
			} else {
				high = mid - 1;
			}
		}
		throw new SegmentationFaultException(address);
	}

	public final int readInt(long address) {
		return findSegment(address).readInt(address);
	}

	public final long readLong(long address) {
		return findSegment(address).readLong(address);
	}

	public final byte readByte(long address) {
		return findSegment(address).readByte(address);
	}

	public final char readChar(long address) {
		return findSegment(address).readChar(address);
	}

	public final short readShort(long address) {
		return findSegment(address).readShort(address);
	}

	public final float readFloat(long address) {
		return findSegment(address).readFloat(address);
	}

	public final double readDouble(long address) {
		return findSegment(address).readDouble(address);
	}

	public final long readPointer(long address) {
		return findSegment(address).readPointer(address);
	}

	/**
	 * The whole range must lie in the segment holding address, because the read does not continue
	 * into the next segment. coalesce can turn adjacent segments into one.
	 */
	public final void readBytes(long address, int len, byte[] out, int startOffset) {
		findSegment(address).readBytes(address, len, out, startOffset);
	}

	/**
	 * Lists each segment as "[0xstart:0xend]", with the end exclusive.
	 */
	public final String toString() {
		StringBuilder str = new StringBuilder();
		Iterator it = segments.iterator();
		while (it.hasNext()) {
			MemorySegment s = (MemorySegment) it.next();
			str.append('[');
			str.append("0x");
			str.append(Long.toHexString(s.getStart()));
			str.append(":");
			str.append("0x");
			str.append(Long.toHexString(s.getEnd()));
			str.append(']');
		}
		return str.toString();
	}

}
