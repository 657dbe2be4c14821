// Stand-in for the SOAR reader's interface of the same name.
package com.fenreren.soar.reader;

import com.fenreren.soar.world.ISoarWorld;

/**
 * Reads the debug information of an application image.
 */
public interface IDebugSoarFileReader {

	void setBigEndianness(boolean bigEndian);

	ISoarWorld read(String fileName) throws ImageReadException;

}
