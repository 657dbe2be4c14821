/*
 * Checks the velroNo support classes directly rather than through a tool run: segment placement
 * and coalescing in MemoryImage, byte order in MemorySegment, Intel HEX loading in HeapMapReader,
 * growth of the two hash maps, and the address parser of VelroNo. Unmapped reads raise
 * SegmentationFaultException, while input refused by addSegment or load raises IOException.
 */
package velroNo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenreren.microjvm.model.SegmentationFaultException;
import com.fenreren.tool.heap.dumper.VelroNo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the public support classes, a test or two per class.
 */
class SupportClassesTest {

	@TempDir
	Path dir;

	@Test
	void memoryImageRefusesOverlapsAndCoalescesRuns() throws IOException {
		MemoryImage memory = new MemoryImage(false);
		memory.addSegment(new MemorySegment(0x104, new byte[] { 5, 6, 7, 8 }, false));
		memory.addSegment(new MemorySegment(0x100, new byte[] { 1, 2, 3, 4 }, false));
		memory.addSegment(new MemorySegment(0x110, new byte[] { 9 }, false));
		// 0x102..0x106 overlaps the 0x100 run and 0xfe..0x102 overlaps it from below, so both are
		// refused, although segments may arrive in any order.
		assertThrows(IOException.class, () -> memory.addSegment(new MemorySegment(0x102, new byte[4], false)));
		assertThrows(IOException.class, () -> memory.addSegment(new MemorySegment(0xfe, new byte[4], false)));
		// A read may not cross from one segment into the next until they are coalesced.
		assertThrows(SegmentationFaultException.class, () -> memory.readInt(0x102));
		memory.coalesce();
		// Ranges print with an exclusive end: the two touching runs from 0x100 join into
		// 0x100:0x108, and 0x110 stays apart across the gap 0x108..0x110.
		assertEquals("[0x100:0x108][0x110:0x111]", memory.toString());
		// Bytes 3, 4, 5, 6 read little-endian give 0x06050403, now across the former boundary at
		// 0x104.
		assertEquals(0x06050403, memory.readInt(0x102));
		assertEquals(9, memory.readByte(0x110));
		assertThrows(SegmentationFaultException.class, () -> memory.readByte(0x108));
		// A read at 0x10e needs 0x10e..0x111, of which only 0x110 is mapped, so the partly mapped
		// read faults.
		assertThrows(SegmentationFaultException.class, () -> memory.readInt(0x10e));
		assertThrows(SegmentationFaultException.class, () -> memory.readByte(-1));

		MemoryImage empty = new MemoryImage(false);
		// Coalescing no segments is allowed, and every read then faults.
		empty.coalesce();
		assertThrows(SegmentationFaultException.class, () -> empty.readByte(0x100));
	}

	@Test
	void memorySegmentReadsBothByteOrders() {
		byte[] bytes = { (byte) 0xff, (byte) 0xfe, 1, 2, 3, 4, 5, (byte) 0x80 };
		MemorySegment big = new MemorySegment(0x10, bytes, true);
		MemorySegment little = new MemorySegment(0x10, bytes, false);
		// Big-endian ff fe 01 02 gives 0xfffe0102; little-endian reads the same bytes as
		// 0x0201feff.
		assertEquals(0xfffe0102, big.readInt(0x10));
		assertEquals(0x0201feff, little.readInt(0x10));
		assertEquals((short) 0xfffe, big.readShort(0x10));
		assertEquals((short) 0xfeff, little.readShort(0x10));
		assertEquals('\ufffe', big.readChar(0x10));
		assertEquals(0xfffe010203040580L, big.readLong(0x10));
		assertEquals(0x800504030201feffL, little.readLong(0x10));
		// readPointer zero-extends, so 0xfffe0102L stays positive; at 0x14 the little-endian bytes
		// 03 04 05 80 give 0x80050403L.
		assertEquals(0xfffe0102L, big.readPointer(0x10));
		assertEquals(0x80050403L, little.readPointer(0x14));
		// 0x16 plus 4 bytes passes the segment end at 0x18.
		assertThrows(SegmentationFaultException.class, () -> big.readInt(0x16));
	}

	/**
	 * The reader does not check the record checksums, left at 00 here.
	 */
	@Test
	void heapMapReaderPlacesRecordsAndReturnsBounds() throws IOException {
		MemoryImage memory = new MemoryImage(false);
		// The 04 record sets the upper address 0x2000, so the data at offsets 0, 4 and 0x10 lands
		// at 0x20000000, 0x20000004 and 0x20000010, and the type 01 record ends the file.
		HeapBounds bounds = new HeapMapReader().load(memory, heapMap(":02000004200000", ":040000000102030400",
				":040004000506070800", ":020010000a0b00", ":00000001FF"));
		// The two touching 4-byte records show as one range; the end bound 0x20000012 is
		// 0x20000010 plus the last record's 2 bytes.
		assertEquals("[0x20000000:0x20000008][0x20000010:0x20000012]", memory.toString());
		assertEquals(0x08070605, memory.readInt(0x20000004));
		assertEquals(0x20000000L, bounds.getStart());
		assertEquals(0x20000012L, bounds.getEnd());

		// Both maps are refused; neither has an end record, the first lacks the 04 record and the
		// second holds a type 03 record.
		assertThrows(IOException.class, () -> new HeapMapReader().load(new MemoryImage(false), heapMap(":040000000102030400")));
		assertThrows(IOException.class, () -> new HeapMapReader().load(new MemoryImage(false),
				heapMap(":02000004200000", ":040000031234567800")));
	}

	private File heapMap(String... lines) throws IOException {
		return Files.writeString(dir.resolve("map.hex"), String.join("\n", lines)).toFile();
	}

	@Test
	void intMapKeepsEntriesAcrossGrowth() {
		velroNoIntMap map = new velroNoIntMap(2);
		// Even keys all fall in one of the two buckets, which fills and forces the rehash.
		for (int key = 0; key < 100; key++)
			map.put(2 * key, key + 1);
		// Key 4 is loop key 2, so this replaces its value 3.
		map.put(4, 77);
		map.put(-1, 5);
		assertEquals(77, map.get(4));
		assertEquals(5, map.get(-1));
		for (int key = 0; key < 100; key++)
			assertEquals(key == 2 ? 77 : key + 1, map.get(2 * key));
		// A key never put reads as 0.
		assertEquals(0, map.get(1));
	}

	@Test
	void identityMapTellsEqualKeysApartAcrossGrowth() {
		velroNoIdentityMap map = new velroNoIdentityMap();
		// Equal strings share a hash code, so they fill one bucket and force the rehash twice.
		String[] keys = new String[30];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = new String("key");
			map.put(keys[i], i);
		}
		// Replacing keys[3] changes only the entry of that one object.
		map.put(keys[3], "three");
		for (int i = 0; i < keys.length; i++)
			assertEquals(i == 3 ? "three" : i, map.get(keys[i]));
		// The literal equals every key but is none of those objects, so it is not found.
		assertNull(map.get("key"));

		velroNoIdentityMap small = new velroNoIdentityMap();
		small.put("a", 1);
		assertEquals("{ a=1, }", small.toString());
	}

	@Test
	void parseAddressTakesHexOrDecimal() {
		assertEquals(256, VelroNo.parseAddress("0x100"));
		// The result is a long, so 0xffffffff comes back as 4294967295 rather than -1; only a
		// lowercase 0x prefix means hex.
		assertEquals(0xffffffffL, VelroNo.parseAddress("0xffffffff"));
		assertEquals(4096, VelroNo.parseAddress("4096"));
		assertThrows(NumberFormatException.class, () -> VelroNo.parseAddress("0X100"));
		assertThrows(NumberFormatException.class, () -> VelroNo.parseAddress("not-an-address"));
	}

}
