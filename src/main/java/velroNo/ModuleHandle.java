package velroNo;

/**
 * The module (application) that owns a heap dump entry.
 */
public interface ModuleHandle {

	public long getAddress();

}
