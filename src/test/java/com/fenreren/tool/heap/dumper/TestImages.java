/*
 * Builds test inputs byte by byte: words packs ints little-endian, elf lays out a 32-bit
 * little-endian ELF file whose five sections follow a 52-byte header and whose .symtab lists the
 * given symbols, and hex writes Intel HEX records through record, with one type 4 base record
 * first and an end record last.
 */
package com.fenreren.tool.heap.dumper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

/**
 * Writes the test inputs: little-endian ELF32 images (sections .data, .debug.soar, .symtab,
 * .strtab, .shstrtab) and Intel HEX heap maps.
 */
final class TestImages {

	static byte[] words(int... words) {
		ByteBuffer buffer = ByteBuffer.allocate(4 * words.length).order(ByteOrder.LITTLE_ENDIAN);
		for (int word : words)
			buffer.putInt(word);
		return buffer.array();
	}

	static Path elf(Path path, int type, int dataAddress, byte[] data, String soar, Map<String, Integer> symbols)
			throws IOException {
		ByteArrayOutputStream strtab = new ByteArrayOutputStream();
		strtab.write(0);
		// Entry 0 is left zero as the null symbol, so the given symbols start at byte 16.
		ByteBuffer symtab = ByteBuffer.allocate(16 * (symbols.size() + 1)).order(ByteOrder.LITTLE_ENDIAN);
		symtab.position(16);
		for (Map.Entry<String, Integer> symbol : symbols.entrySet()) {
			// Each 16-byte symbol holds the name offset into .strtab, the value, size 0, info 0x11
			// (global object), other 0 and section index 0xfff1 (absolute).
			symtab.putInt(strtab.size()).putInt(symbol.getValue()).putInt(0).put((byte) 0x11).put((byte) 0)
					.putShort((short) 0xfff1);
			strtab.write(symbol.getKey().getBytes(StandardCharsets.US_ASCII));
			strtab.write(0);
		}
		byte[][] contents = { data, soar.getBytes(StandardCharsets.US_ASCII), symtab.array(), strtab.toByteArray(),
				"\0.data\0.debug.soar\0.symtab\0.strtab\0.shstrtab\0".getBytes(StandardCharsets.US_ASCII) };
		int[] offsets = new int[contents.length];
		int position = 52;
		for (int i = 0; i < contents.length; i++) {
			// Rounds up to a multiple of 4, e.g. 53 becomes 56.
			offsets[i] = (position + 3) & ~3;
			position = offsets[i] + contents[i].length;
		}
		int sectionHeaders = (position + 3) & ~3;
		// Six 40-byte section headers follow; index 0 stays zero as the null section.
		ByteBuffer file = ByteBuffer.allocate(sectionHeaders + 6 * 40).order(ByteOrder.LITTLE_ENDIAN);
		file.put(new byte[] { 0x7f, 'E', 'L', 'F', 1, 1, 1 }).position(16);
		// Type, machine 40 (ARM), version 1, no entry point or program headers, the section header
		// offset, flags 0, header size 52, section header size 40, six sections, and .shstrtab at
		// index 5 for section names.
		file.putShort((short) type).putShort((short) 40).putInt(1).putInt(0).putInt(0).putInt(sectionHeaders)
				.putInt(0).putShort((short) 52).putShort((short) 0).putShort((short) 0).putShort((short) 40)
				.putShort((short) 6).putShort((short) 5);
		for (int i = 0; i < contents.length; i++)
			file.position(offsets[i]).put(contents[i]);
		// name, type, flags, address, link, info, alignment, entry size of each section
		int[][] headers = { { 1, 1, 3, dataAddress, 0, 0, 4, 0 }, { 7, 1, 0, 0, 0, 0, 1, 0 },
				{ 19, 2, 0, 0, 4, 1, 4, 16 }, { 27, 3, 0, 0, 0, 0, 1, 0 }, { 35, 3, 0, 0, 0, 0, 1, 0 } };
		file.position(sectionHeaders + 40);
		for (int i = 0; i < headers.length; i++) {
			int[] h = headers[i];
			file.putInt(h[0]).putInt(h[1]).putInt(h[2]).putInt(h[3]).putInt(offsets[i]).putInt(contents[i].length)
					.putInt(h[4]).putInt(h[5]).putInt(h[6]).putInt(h[7]);
		}
		return Files.write(path, file.array());
	}

	/**
	 * Writes the data at base in 16-byte records, leaving out the record at offset skip.
	 */
	static Path hex(Path path, int base, byte[] data, int skip) throws IOException {
		// Only one type 4 record is written, so all data must lie in the 64 KiB window above base;
		// record keeps only the low 16 address bits.
		StringBuilder text = record(0, 4, new byte[] { (byte) (base >>> 24), (byte) (base >>> 16) });
		for (int offset = 0; offset < data.length; offset += 16)
			if (offset != skip)
				text.append(record(base + offset, 0, Arrays.copyOfRange(data, offset, Math.min(offset + 16, data.length))));
		return Files.writeString(path, text.append(record(0, 1, new byte[0])));
	}

	static StringBuilder record(int address, int type, byte[] data) {
		byte[] raw = new byte[data.length + 4];
		raw[0] = (byte) data.length;
		raw[1] = (byte) (address >>> 8);
		raw[2] = (byte) address;
		raw[3] = (byte) type;
		System.arraycopy(data, 0, raw, 4, data.length);
		StringBuilder text = new StringBuilder(":");
		int sum = 0;
		for (byte b : raw) {
			text.append(String.format("%02X", b));
			sum += b;
		}
		// The checksum makes all bytes of the record sum to 0 modulo 256, e.g. a byte sum of 0x1F0
		// gives 0x10.
		return text.append(String.format("%02X%n", -sum & 0xff));
	}

}
