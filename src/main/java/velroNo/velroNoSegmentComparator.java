/*
 * Orders MemorySegments by ascending start address, the order that MemoryImage keeps its segment
 * list in.
 */
package velroNo;

import java.util.Comparator;

/**
 * Orders {@link MemorySegment}s by {@link MemorySegment#getStart()}
 */
public final class velroNoSegmentComparator implements Comparator {

	@Override
	public final int compare(Object f, Object s) {
		MemorySegment m1 = (MemorySegment) f;
		MemorySegment m2 = (MemorySegment) s;
		// Compares with > and < so that no long difference has to be narrowed to an int.
		long r1 = m1.getStart();
		long r2 = m2.getStart();
		if (r1 > r2) {
			return 1;
		}
		else if (r1 < r2) {
			return -1;
		}
		return 0;
	}

}
