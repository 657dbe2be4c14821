package velroNo;

import com.fenreren.microjvm.model.IAddressLabelProvider;
import com.fenreren.microjvm.model.MemoryException;
import com.fenreren.soar.world.IAddress;

import net.fornwall.jelf.ElfException;
import net.fornwall.jelf.ElfFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Reads ELF application images, and the file and text helpers of the heap dumper.
 */
public final class ImageFileReader {

	private final ReaderLogger logger;

	public ImageFileReader(ReaderLogger logger) {
		this.logger = logger;
	}

	/**
	 * Throws VelroNoException (code 8) when the bytes are not an ELF file.
	 */
	public final ImageFile parse(String name, byte[] data, int offset, int length) {
		try {
			return new ImageFile(ElfFile.from(Arrays.copyOfRange(data, offset, offset + length)));
		} catch (ElfException e) {
			logger.error(name + ": " + e.getMessage());
			VelroNoException error = new VelroNoException();
			error.code = 8;
			error.arguments = new String[] { name };
			throw error;
		}
	}

	/**
	 * Returns the bytes of the file, or <code>null</code> when it cannot be read.
	 */
	public static byte[] readFile(String fileName) {
		try {
			return Files.readAllBytes(Paths.get(fileName));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Returns whether the bytes could be written to the file.
	 */
	public static boolean writeFile(byte[] data, int offset, int length, String fileName) {
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			out.write(data, offset, length);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static String toHex(long value) {
		return "0x" + Long.toHexString(value);
	}

	/**
	 * Returns the address as an unsigned 32-bit value.
	 */
	public static long addressOf(IAddress address) {
		return address.getValue() & 0xffffffffL;
	}

	/**
	 * Returns the 32-bit words of the segment from the address, in hex, separated by spaces.
	 */
	public static String describe(MemorySegment segment, long address) {
		StringBuilder words = new StringBuilder();
		for (long a = address; a + 4 <= segment.getEnd(); a += 4) {
			words.append(a == address ? "" : " ").append(toHex(segment.readPointer(a)));
		}
		return words.toString();
	}

	/**
	 * Appends the bytes of the memory from the address, 16 a line, <code>??</code> for a byte that
	 * cannot be read, followed by the labels of the line's addresses.
	 */
	public static void dumpMemory(StringBuilder sb, MemoryImage memory, long address, int length, IAddressLabelProvider labels) {
		for (long line = address; line < address + length; line += 16) {
			sb.append(toHex(line)).append(':');
			StringBuilder names = new StringBuilder();
			for (long a = line; a < line + 16 && a < address + length; a++) {
				try {
					sb.append(String.format(" %02x", memory.readByte(a)));
				} catch (MemoryException e) {
					sb.append(" ??");
				}
				String label = labels.getLabel(a);
				if (label != null)
					names.append(' ').append(label).append('=').append(toHex(a));
			}
			sb.append(names).append('\n');
		}
	}

}
