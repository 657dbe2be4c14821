// Stand-in for the SOAR reader's exception of the same name.
package com.fenreren.soar.reader;

/**
 * An application image whose debug information cannot be read.
 */
public class ImageReadException extends Exception {

	public ImageReadException(String message) {
		super(message);
	}

}
