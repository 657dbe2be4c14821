// Stand-in for the SOAR reader's interface of the same name.
package com.fenreren.soar.reader;

/**
 * Readers by file format, found through {@link java.util.ServiceLoader}.
 */
public interface IDebugSoarFileReaderSet {

	/**
	 * Returns the reader of the format, or <code>null</code> when this set has none.
	 */
	IDebugSoarFileReader getReader(String format);

}
