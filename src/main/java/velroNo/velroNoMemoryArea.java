/*
 * Address range given by its start, end and size in bytes.
 */
package velroNo;

public interface velroNoMemoryArea {

	public long getStart();

	public long getEnd();

	public int getSize();

}
