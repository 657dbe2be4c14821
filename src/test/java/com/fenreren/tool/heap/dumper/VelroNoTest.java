/*
 * Runs the dump, verification and error paths of VelroNo through its execute method on small
 * inputs built in a temporary directory. The inputs are an application image whose types sit at
 * OBJECT and NODE, a heap map of four 16-byte objects from HEAP, and a feature image whose module
 * and type addresses point into that heap. writeInputs rebuilds the inputs before each test, and
 * clearProperties removes the system properties after it. Every run goes through execute, which
 * captures standard output and error together; dump adds the three common options and reads back
 * heap.hdmp.
 */
package com.fenreren.tool.heap.dumper;

import static com.fenreren.tool.heap.dumper.TestImages.elf;
import static com.fenreren.tool.heap.dumper.TestImages.hex;
import static com.fenreren.tool.heap.dumper.TestImages.words;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the tool, run as the command line runs them.
 */
class VelroNoTest {

	/**
	 * Type addresses in the application image; the expected dump prints them as 0x1000 and 0x1010,
	 * with Node's superclass at 0x1000.
	 */
	static final int OBJECT = 0x1000, NODE = 0x1010;
	/**
	 * The heap spans 0x40 bytes, room for four 16-byte objects; MODULE and THING are the addresses
	 * of the third and fourth, which the dump reports as the feature owner and the Thing type.
	 */
	static final int HEAP = 0x20000000, MODULE = HEAP + 0x20, THING = HEAP + 0x30, HEAP_END = HEAP + 0x40;
	/**
	 * Unplaced has no symbol in image(), so only Object and Node appear as type lines in the dump.
	 */
	static final String TYPES = "Ljava/lang/Object; -\nLcom/example/Node; Ljava/lang/Object; 0x1 0x9\n"
			+ "Lcom/example/Unplaced; Ljava/lang/Object;\n";
	/** Node (primary), Thing (feature), then the feature module and the Thing type. */
	static final byte[] HEAP_DATA = words(NODE, 16, 0, 0, THING, 16, MODULE, 0, OBJECT, 16, MODULE, 0, OBJECT, 16, MODULE, 0);

	/**
	 * A fresh directory for each test, so a dump or report left by one test cannot satisfy the
	 * existence checks of another.
	 */
	@TempDir
	Path dir;

	String app, heap, feature;

	@BeforeEach
	void writeInputs() throws IOException {
		// Type 2 gives an ELF executable; reportsErrors builds a type 1 image to get the
		// not-executable error.
		app = image("app.out", 2, TYPES).toString();
		// The -1 keeps the map whole; the hole test passes 0x20 instead, and the walk then faults
		// at 0x20000020.
		heap = hex(dir.resolve("heap.hex"), HEAP, HEAP_DATA, -1).toString();
		feature = elf(dir.resolve("feature.out"), 2, MODULE, words(OBJECT, 16, MODULE, 0, OBJECT, 16, MODULE, 0),
				"Lcom/example/feature/Thing; -\n", Map.of("Lcom/example/feature/Thing;", THING)).toString();
	}

	@AfterEach
	void clearProperties() {
		// System properties outlive a test in the same JVM: the heap model reads its first object
		// from this one, and the next two hold the jar paths set by
		// loadsModelsThroughJarsNamedByProperties.
		System.clearProperty("com.fenreren.microjvm.model.heap.firstObjectAddress");
		System.clearProperty("com.fenreren.heap.dumper.vmmodel.path");
		System.clearProperty("com.fenreren.heap.dumper.soarmodel.path");
	}

	Path image(String name, int type, String types) throws IOException {
		return elf(dir.resolve(name), type, OBJECT, words(OBJECT, 16, 0, 0, OBJECT, 16, 0, 0, OBJECT, 16, 0, 0), types,
				Map.of("Ljava/lang/Object;", OBJECT, "Lcom/example/Node;", NODE, "_java_heap_start", HEAP,
						"_java_heap_end", HEAP_END));
	}

	/**
	 * Runs the tool and returns what it printed.
	 */
	static String execute(boolean succeeds, String... args) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		PrintStream out = System.out, err = System.err;
		// Errors share the buffer so the error: lines printed on standard error can be checked;
		// setErr must follow setOut because it takes the new System.out.
		System.setOut(new PrintStream(output, true));
		System.setErr(System.out);
		boolean result;
		try {
			result = new VelroNo().execute(args);
		} finally {
			// Restored in finally so a throwing run does not leave later tests printing into this
			// buffer.
			System.setOut(out);
			System.setErr(err);
		}
		// The printed output is the failure message, so a wrong success flag shows what the tool
		// said.
		assertEquals(succeeds, result, output.toString());
		return output.toString();
	}

	List<String> dump(String... options) throws IOException {
		// A later dump in the same test overwrites heap.hdmp, since the second dump of the first
		// test finds three objects, not seven.
		String[] args = { "--applicationFile", app, "--heapMapFile", heap, "--outputDirectory", dir.toString() };
		execute(true, concat(args, options));
		return Files.readAllLines(dir.resolve("heap.hdmp"));
	}

	static String[] concat(String[] a, String[] b) {
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	static List<String> objects(List<String> dump) {
		return dump.stream().filter(line -> line.startsWith("object ")).collect(Collectors.toList());
	}

	@Test
	void dumpsPlacedTypesThenHeapObjects() throws IOException {
		// Each 16-byte object is read as type, size, owner and a zero word; 0x20000010 shows its
		// type as the bare address 0x20000030 because no loaded image names that type.
		assertEquals(List.of(
				"type 0x1000 Ljava/lang/Object; super=0x0 owner=0x0",
				"type 0x1010 Lcom/example/Node; super=0x1000 owner=0x0",
				"object 0x20000000 Lcom/example/Node; size=16 owner=0x0",
				"object 0x20000010 0x20000030 size=16 owner=0x20000020",
				"object 0x20000020 Ljava/lang/Object; size=16 owner=0x20000020",
				"object 0x20000030 Ljava/lang/Object; size=16 owner=0x20000020"), dump());

		// Starting at the second object skips the Node at 0x20000000 and leaves three of the four.
		List<String> fromSecond = objects(dump("--firstObjectAddress", "0x20000010"));
		assertEquals(3, fromSecond.size());
		assertTrue(fromSecond.get(0).startsWith("object 0x20000010 "));
	}

	@Test
	void loadsModelsThroughJarsNamedByProperties() throws IOException {
		Path jar = dir.resolve("models.jar");
		// The jar is empty; the run must still succeed with both paths naming it and dump all four
		// objects.
		new JarOutputStream(new FileOutputStream(jar.toFile())).close();
		System.setProperty("com.fenreren.heap.dumper.vmmodel.path", jar.toString());
		System.setProperty("com.fenreren.heap.dumper.soarmodel.path", jar.toString());
		assertEquals(4, objects(dump()).size());
	}

	@Test
	void dumpsExtraApplicationsAndFiltersByOwner() throws IOException {
		List<String> all = dump("--otherApplicationFiles", feature);
		// With the feature image loaded, the type at 0x20000030 gets its name and owner, and the
		// object at 0x20000010 shows that name instead of the address.
		assertTrue(all.contains("type 0x20000030 Lcom/example/feature/Thing; super=0x0 owner=0x20000020"), all.toString());
		assertTrue(all.contains("object 0x20000010 Lcom/example/feature/Thing; size=16 owner=0x20000020"), all.toString());

		// The feature filter keeps the three objects owned by module 0x20000020 and drops the
		// Node, whose owner is 0.
		List<String> featureOnly = dump("--otherApplicationFiles", feature, "--applicationFilters", "feature.out");
		assertEquals(3, featureOnly.size() - objects(featureOnly).size());
		// Only the first 17 characters, object plus the address, are compared, so the type names
		// do not matter here.
		assertEquals(List.of("object 0x20000010", "object 0x20000020", "object 0x20000030"),
				objects(featureOnly).stream().map(line -> line.substring(0, 17)).collect(Collectors.toList()));

		List<String> primaryOnly = dump("--otherApplicationFiles", feature, "--applicationFilters", "app.out");
		assertEquals(List.of("object 0x20000000 Lcom/example/Node; size=16 owner=0x0"), objects(primaryOnly));
	}

	@Test
	void writesVerificationReport() throws IOException {
		// Decimal 4096 is reported back as 0x1000, and 0x30000000, not among the placed type
		// addresses, gets KO; with no --outputDirectory the report still lands beside the list.
		Path list = Files.writeString(dir.resolve("verify.txt"), "0x1010\n0x30000000\n4096\n");
		execute(true, "--applicationFile", app, "--verificationFile", list.toString());
		assertEquals(List.of("0x1010:OK", "0x30000000:KO", "0x1000:OK"), Files.readAllLines(dir.resolve("verify.txt.hdmp")));

		// With the KernelNatives type added and a heap map given, the list is read two lines at a
		// time and each pair is reported on one line.
		String kernel = image("kernel.out", 2, TYPES + "Lcom/fenreren/kf/KernelNatives; Ljava/lang/Object; 0x1 0x109\n").toString();
		Path pairs = Files.writeString(dir.resolve("pairs.txt"), "0x1010\n0x1000\n0x30000000\n0x1000\n");
		execute(true, "--applicationFile", kernel, "--verificationFile", pairs.toString(), "--heapMapFile", heap,
				"--outputDirectory", dir.toString());
		assertEquals(List.of("0x1010 0x1000:OK", "0x30000000 0x1000:KO"), Files.readAllLines(dir.resolve("pairs.txt.hdmp")));

		// One line that is no address fails the whole run, and no report is written even for the
		// valid line before it.
		Path bad = Files.writeString(dir.resolve("bad.txt"), "0x1010\nnot-an-address\n");
		execute(false, "--applicationFile", app, "--verificationFile", bad.toString());
		assertFalse(Files.exists(dir.resolve("bad.txt.hdmp")));
	}

	@Test
	void reportsErrors() throws IOException {
		assertTrue(execute(false).contains("The option --applicationFile is required."));

		String relocatable = image("app.o", 1, TYPES).toString();
		assertTrue(execute(false, "--applicationFile", relocatable).contains(relocatable + " is not an ELF executable file."));
		assertTrue(execute(false, "--applicationFile", app, "--otherApplicationFiles", relocatable).startsWith(
				"error: " + relocatable + ": " + relocatable + " is not an ELF executable file."));

		// The image without debug information stops the run with one error, as primary or extra image.
		String noDebug = image("nodebug.out", 2, "").toString();
		for (String[] args : new String[][] { { "--applicationFile", noDebug }, { "--applicationFile", app, "--otherApplicationFiles", noDebug } }) {
			String output = execute(false, args);
			assertTrue(output.startsWith("error: " + noDebug + ": " + noDebug + " has no debug information"), output);
			assertEquals(1, output.lines().count(), output);
		}

		// 0x30 bytes of map cover 0x20000000-0x20000030, short of the 0x40 bytes between the heap
		// symbols.
		String shortHeap = hex(dir.resolve("short.hex"), HEAP, Arrays.copyOf(HEAP_DATA, 0x30), -1).toString();
		assertTrue(execute(false, "--applicationFile", app, "--heapMapFile", shortHeap).contains(
				"The heap map spans 0x20000000-0x20000030 but the VM heap spans 0x20000000-0x20000040."));

		String hole = hex(dir.resolve("hole.hex"), HEAP, HEAP_DATA, 0x20).toString();
		// Verbosity 1 with extra infos prints a memory dump: unmapped bytes show as ??, and the
		// heap start line holds the Node header little-endian, 10 10 00 00 for 0x1010 and 10 00 00
		// 00 for size 16.
		String output = execute(false, "--applicationFile", app, "--heapMapFile", hole, "--outputDirectory",
				dir.toString(), "--verbosity", "1", "--extraInfos", "true");
		assertTrue(output.contains("Memory fault at 0x20000020 while browsing the heap"), output);
		assertTrue(output.contains("0x20000020: ?? ?? ??"), output);
		assertTrue(output.contains("0x20000000: 10 10 00 00 10 00 00 00 00 00 00 00 00 00 00 00 heap_start=0x20000000"), output);
		// A failed walk leaves no partial dump behind.
		assertFalse(Files.exists(dir.resolve("heap.hdmp")));
	}

}
