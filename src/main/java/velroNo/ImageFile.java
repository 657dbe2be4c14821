package velroNo;

import net.fornwall.jelf.ElfFile;
import net.fornwall.jelf.ElfSection;
import net.fornwall.jelf.ElfSectionHeader;
import net.fornwall.jelf.ElfSymbol;

/**
 * An ELF application image, read by {@link ImageFileReader}.
 */
public final class ImageFile {

	private final ElfFile elf;
	private final ImageSection[] sections;

	ImageFile(ElfFile elf) {
		this.elf = elf;
		sections = new ImageSection[elf.e_shnum];
		for (int i = 0; i < sections.length; i++) {
			ElfSection section = elf.getSection(i);
			sections[i] = section.header.sh_type == ElfSectionHeader.SHT_PROGBITS
					? new ImageDataSection(section) : new ImageSection(section);
		}
	}

	/**
	 * Returns the ELF file type: 2 for an executable.
	 */
	public final int getType() {
		return elf.e_type;
	}

	/**
	 * Returns the ELF data encoding: 1 for little-endian, 2 for big-endian.
	 */
	public final int getDataEncoding() {
		return elf.ei_data;
	}

	public final ImageSection[] getSections() {
		return sections;
	}

	/**
	 * Returns the address of the named symbol, or 0 when there is none.
	 */
	public final long getSymbolAddress(String name) {
		ElfSymbol symbol = elf.getELFSymbol(name);
		return symbol == null ? 0 : symbol.st_value;
	}

}
