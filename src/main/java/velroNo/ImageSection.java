package velroNo;

import net.fornwall.jelf.ElfSection;

/**
 * A section of an {@link ImageFile}.
 */
public class ImageSection {

	final ElfSection section;

	ImageSection(ElfSection section) {
		this.section = section;
	}

	public final int getType() {
		return section.header.sh_type;
	}

	public final long getFlags() {
		return section.header.sh_flags;
	}

	/**
	 * The section holds the fields of its header.
	 */
	public final ImageSection getHeader() {
		return this;
	}

	public final long getAddress() {
		return section.header.sh_addr;
	}

}
