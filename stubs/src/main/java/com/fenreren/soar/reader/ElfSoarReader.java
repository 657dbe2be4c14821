// Stand-in for the maker's "elf" SOAR reader and Java model: plain debug information that lets the tool run.
package com.fenreren.soar.reader;

import com.fenreren.soar.world.IJavaModelFactory;
import com.fenreren.soar.world.ISoarWorld;
import com.fenreren.soar.world.linked.ISoarWorldLinker;

import net.fornwall.jelf.ElfFile;
import net.fornwall.jelf.ElfSection;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the Java types of an ELF application image from its section <code>.debug.soar</code>: one
 * type a line, <code>&lt;name&gt; &lt;superclass name or -&gt; [&lt;method access flags&gt;...]</code>.
 * A type is placed at the value of the ELF symbol of its name.
 */
public final class ElfSoarReader implements IDebugSoarFileReaderSet, IDebugSoarFileReader, IJavaModelFactory {

	@Override
	public final IDebugSoarFileReader getReader(String format) {
		return "elf".equals(format) ? this : null;
	}

	@Override
	public final void setBigEndianness(boolean bigEndian) {
		// The ELF header gives the byte order.
	}

	@Override
	public final ISoarWorld read(String fileName) throws ImageReadException {
		try {
			ElfFile elf = ElfFile.from(new File(fileName));
			ElfSection debug = elf.firstSectionByName(".debug.soar");
			if (debug == null || debug.header.sh_size == 0)
				throw new ImageReadException("No .debug.soar section");
			return new SoarWorld(elf, new String(debug.getData(), StandardCharsets.US_ASCII));
		} catch (IOException | RuntimeException e) {
			throw new ImageReadException(e.getMessage());
		}
	}

	@Override
	public final ISoarWorldLinker createSoarWorldLinker(ISoarWorld world) {
		return (SoarWorld) world;
	}

}
