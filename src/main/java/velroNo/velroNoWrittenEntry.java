package velroNo;

/**
 * An entry written to a heap dump: the line that stands for it.
 */
public final class velroNoWrittenEntry {

	private final String line;

	velroNoWrittenEntry(String line) {
		this.line = line;
	}

	@Override
	public final String toString() {
		return line;
	}

}
