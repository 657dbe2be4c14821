package velroNo;

import net.fornwall.jelf.ElfSection;

/**
 * A section whose bytes are in the file (PROGBITS).
 */
public final class ImageDataSection extends ImageSection {

	ImageDataSection(ElfSection section) {
		super(section);
	}

	public final byte[] getData() {
		return section.getData();
	}

}
