// Stand-in for the framework's error reporter.
package com.fenreren.product;

/**
 * Prints the errors of a tool on standard error and remembers that there were some.
 */
public final class ErrorReporter {

	private int errorCount;

	public final void report(Object source, String file, Exception error) {
		errorCount++;
		System.err.println("error: " + (file == null ? "" : file + ": ") + error.getMessage());
	}

	public final boolean hasErrors() {
		return errorCount > 0;
	}

}
