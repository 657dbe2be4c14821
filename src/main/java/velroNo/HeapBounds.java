/*
 * Address range whose start and end pass velroNoAddressCheck on construction, with the end
 * exclusive.
 */
package velroNo;

public final class HeapBounds implements velroNoMemoryArea {

	private final long start;
	private final long end;

	public HeapBounds(long start, long end) {
		velroNoAddressCheck.check(start);
		velroNoAddressCheck.check(end);
		this.start = start;
		this.end = end;
	}

	@Override
	public final long getStart() {
		return start;
	}

	@Override
	public final long getEnd() {
		return end;
	}

	@Override
	public final int getSize() {
		return (int) (end - start);
	}

	/**
	 * Prints hex bounds and the decimal size, e.g. start 0x1000 and end 0x1800 give
	 * "[0x1000-0x1800](2048)".
	 */
	public final String toString() {
		StringBuilder str = new StringBuilder("[");
		str.append(formatAddress(start));
		str.append("-");
		str.append(formatAddress(end));
		str.append("](").append(getSize()).append(")");
		return str.toString();
	}

	private static String formatAddress(long address) {
		return "0x" + Long.toHexString(address);
	}

}
