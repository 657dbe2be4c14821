/*
 * Carries an error code and its arguments; getMessage picks a format string by code and fills it
 * with the arguments, and the two builder methods set both fields on this instance and return it,
 * ready to throw.
 */
package velroNo;

/**
 * An error of the heap dumper: its <code>code</code> tells what went wrong, its
 * <code>arguments</code> where.
 */
public class VelroNoException extends RuntimeException {

	public int code;
	public String[] arguments = {};

	public final VelroNoException unreadableFile(String file) {
		code = 1;
		arguments = new String[] { file };
		return this;
	}

	public final VelroNoException ioError(String file, String message) {
		code = 3;
		arguments = new String[] { file, message };
		return this;
	}

	@Override
	public String getMessage() {
		// Passed as Object[] so that String.format spreads the arguments over the %s placeholders;
		// a code whose format needs more arguments than are set throws
		// MissingFormatArgumentException.
		Object[] a = arguments;
		switch (code) {
		case 1:
			return String.format("Cannot read the file %s.", a);
		case 2:
			return String.format("Cannot write the file %s.", a);
		case 3:
			return String.format("Input/output error on %s: %s", a);
		case 5:
			return String.format("The option --%s is required.", a);
		case 6:
			return String.format("Cannot read the heap map %s: %s", a);
		case 8:
			return String.format("%s is not an ELF executable file.", a);
		case 9:
			return String.format("%s has no debug information: %s", a);
		case 10:
			return String.format("The heap map spans %s-%s but the VM heap spans %s-%s.", a);
		case 11:
			return String.format("Memory fault at %s while browsing the heap: %s", a);
		default:
			return "Error " + code + " " + String.join(", ", arguments);
		}
	}

}
