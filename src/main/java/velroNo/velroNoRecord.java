package velroNo;

/**
 * A record emitted to a {@link HeapDumpWriter}, written by its <code>toString()</code>.
 */
public interface velroNoRecord {
}
