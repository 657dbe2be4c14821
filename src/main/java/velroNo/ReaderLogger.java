package velroNo;

/**
 * Tells the details of what an {@link ImageFileReader} cannot read, on standard error.
 */
public class ReaderLogger {

	public void error(String message) {
		System.err.println(message);
	}

}
