/*
 * Loads a main ELF executable and any extra application files into memory images and Soar debug
 * worlds, then optionally writes an address verification report and a filtered heap dump. run
 * checks the options, loads the VM model factory and calls readFiles, which fills the heap data,
 * heap bounds, dump source and application images that every later step reads. dumpHeap joins the
 * application memory with the heap map data, checks that the heap bounds agree, and then feeds
 * types and browsed objects to a writer. When filters are set, that writer is wrapped by
 * ApplicationFilter, which calls back into matchesFilter. Failures go to errors and are checked
 * with hasErrors between stages.
 */
package com.fenreren.tool.heap.dumper;

import com.fenreren.microjvm.model.IAddressLabelProvider;
import com.fenreren.microjvm.model.IHeapBrowser;
import com.fenreren.microjvm.model.IVMModelFactory;
import com.fenreren.microjvm.model.IVMModule;
import com.fenreren.microjvm.model.IVMWorld;
import com.fenreren.microjvm.model.MemoryException;
import com.fenreren.microjvm.model.SegmentationFaultException;
import com.fenreren.product.Tool;
import com.fenreren.product.ToolOptions;
import com.fenreren.soar.reader.IDebugSoarFileReader;
import com.fenreren.soar.reader.IDebugSoarFileReaderSet;
import com.fenreren.soar.reader.ImageReadException;
import com.fenreren.soar.world.IJavaModelFactory;
import com.fenreren.soar.world.IJavaType;
import com.fenreren.soar.world.IMethod;
import com.fenreren.soar.world.ISoarWorld;
import com.fenreren.soar.world.linked.ISoarWorldLinker;

import velroNo.ApplicationImage;
import velroNo.DefaultHeapDumpWriter;
import velroNo.EmptyLabelProvider;
import velroNo.HeapBounds;
import velroNo.HeapDumpWriter;
import velroNo.VelroNoException;
import velroNo.HeapMapReader;
import velroNo.ImageDataSection;
import velroNo.ImageFile;
import velroNo.ImageFileReader;
import velroNo.ImageSection;
import velroNo.MemoryImage;
import velroNo.MemorySegment;
import velroNo.ModuleHandle;
import velroNo.ReaderLogger;

import net.fornwall.jelf.ElfFile;
import net.fornwall.jelf.ElfSectionHeader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Implementation of {@link Tool}.
 */
public class VelroNo extends Tool {
	/**
	 * Created on first use by getSoarClassLoader and used for both Soar service lookups in
	 * loadImage.
	 */
	private ClassLoader soarClassLoader;

	/**
	 * Created at most once, in run, and used only to find the VM model factory service.
	 */
	private ClassLoader vmModelClassLoader;

	/**
	 * Set to false by readFiles; used for the memory images, the Soar reader and the byte order of
	 * verification addresses.
	 */
	private boolean bigEndian;

	/**
	 * Holds the allocated PROGBITS sections of the main application file; it is the base memory
	 * for verification and for the joined dump memory.
	 */
	private MemoryImage primaryHeapData;

	/**
	 * Filled from the heap map file and only set when that option is given; dumpHeap merges it
	 * into the joined memory.
	 */
	private MemoryImage secondaryHeapData;

	/*package*/ ApplicationImage primaryImage;
	/*package*/ ApplicationImage[] extraImages;

	/**
	 * The first IVMModelFactory service found on the VM model loader; it builds every VM world and
	 * the heap browser.
	 */
	private IVMModelFactory vmModelFactory;

	/**
	 * Heap start and end returned by the heap map reader; dumpHeap requires them to equal the VM
	 * world's bounds.
	 */
	private HeapBounds heapBounds;

	/**
	 * Wraps the main application's parsed ImageFile and is passed to every VM world created here.
	 */
	private HeapDumpSource heapDumpSource;

	/**
	 * Every other method casts options to VelroNoOptions, so this subtype must stay the one
	 * created here.
	 */
	@Override
	protected final ToolOptions createOptions() {
		return new VelroNoOptions();
	}

	/**
	 * Stages run in order: option check, VM model loading, file reading, verification report, then
	 * dump; a reported error stops the later stages.
	 */
	@Override
	public final void run() {
		// Check parameters
		VelroNoOptions parameters = (VelroNoOptions) options;
		// The missing-option error (code 5, argument "applicationFile") is thrown and caught
		// locally so it goes through the same report path as the other errors.
		try {
			if (parameters.applicationFile == null) {
				VelroNoException error = new VelroNoException();
				error.code = 5;
				error.arguments = new String[] { "applicationFile" };
				throw error;
			}
		} catch (VelroNoException e) {
			errors.report(null, null, e);
			return;
		}

		// Load vm model
		if (vmModelClassLoader == null)
			vmModelClassLoader = createClassLoader("com.fenreren.heap.dumper.vmmodel.path");
		// If no provider is visible to the loader, iterator().next() throws
		// NoSuchElementException.
		ServiceLoader<IVMModelFactory> vmFactories = ServiceLoader.load(
				IVMModelFactory.class, vmModelClassLoader);
		this.vmModelFactory = vmFactories.iterator().next();

		// Load heap images
		if (parameters.firstObjectAddress != -1)
			System.setProperty("com.fenreren.microjvm.model.heap.firstObjectAddress", String.valueOf(parameters.firstObjectAddress));

		File applicationFile = new File(parameters.applicationFile);
		readFiles(parameters, applicationFile);
		if (errors.hasErrors())
			return;

		// Generate the verification report if required
		if (parameters.verificationFile != null)
			writeVerificationReport();

		// Generate the new dump if required
		if (parameters.heapMapFile != null) {
			byte[] heapDumpData = dumpHeap();
			// dumpHeap returns null after reporting an error, so the hasErrors check keeps a null
			// array out of writeDumpFile.
			if (!errors.hasErrors())
				writeDumpFile(new File(parameters.outputDirectory, parameters.outputFileName), heapDumpData);
		}
	}

	/**
	 * Returns at the first reported error and leaves the remaining fields unset; callers must
	 * check hasErrors before using them.
	 */
	private void readFiles(VelroNoOptions parameters, File applicationFile) {
		bigEndian = false;

		// Read the heap map file, if any.
		if (parameters.heapMapFile != null) {
			File heapMapFile = new File(parameters.heapMapFile);
			try {
				// The heap map is read first, so a bad heap map stops the run before any
				// application file is parsed.
				secondaryHeapData = new MemoryImage(bigEndian);
				heapBounds = readHeapMap(heapMapFile, secondaryHeapData);
			}
			catch (VelroNoException e) {
				errors.report(null, heapMapFile.getAbsolutePath(), e);
				return;
			}
		}

		// Read the application's memory
		try {
			primaryHeapData = new MemoryImage(bigEndian);
			ImageFile imageFile = loadHeapFile(applicationFile, primaryHeapData);
			heapDumpSource = new HeapDumpSource(imageFile);
		}
		catch (VelroNoException e) {
			errors.report(null, applicationFile.getAbsolutePath(), e);
			return;
		}

		// Read the application images
		primaryImage = loadImage(applicationFile.getAbsolutePath());
		if (errors.hasErrors())
			return;
		primaryImage.setMemory(primaryHeapData);

		// Each extra file is read twice: once as a Soar image and once as ELF sections loaded into
		// its own memory.
		String[] imageFiles = parameters.otherApplicationFiles;
		int fileCount = imageFiles.length;
		extraImages = new ApplicationImage[fileCount];
		for (int i = 0; i < fileCount; i++) {
			String imageFileName = imageFiles[i];
			extraImages[i] = loadImage(imageFileName);
			if (errors.hasErrors())
				return;

			// Each application gets its own heap memory.
			MemoryImage heapData = new MemoryImage(bigEndian);
			try {
				loadHeapFile(new File(imageFileName), heapData);
			}
			catch (VelroNoException e) {
				errors.report(null, imageFileName, e);
				return;
			}
			extraImages[i].setMemory(heapData);
		}
	}

	/**
	 * Generates a report to check that specific addresses ara valid object
	 * references in the heap dump, according to the application. The report has
	 * one line per verification for each object specified in the input file.
	 * 
	 * @see VelroNoOptions#verificationFile
	 */
	private void writeVerificationReport()
	{
		// Each line reads "description:OK" or "description:KO", in the order of the input file.
		StringBuilder verificationReport = new StringBuilder();
		MemorySegment[] addressList = readAddressList(((VelroNoOptions) options).verificationFile);
		if (errors.hasErrors())
			return;
		for (MemorySegment addressEntry : addressList) {
			boolean ok = verifyObject(primaryHeapData, addressEntry, true);
			verificationReport.append(ImageFileReader.describe(addressEntry, addressEntry.getStart()) 
					+ ":" + (ok ? "OK" : "KO")).append("\n");
		}

		// The report is written beside the input with ".hdmp" appended, so "checks.txt" gives
		// "checks.txt.hdmp".
		writeDumpFile(new File(((VelroNoOptions) options).verificationFile + ".hdmp"),
				verificationReport.toString().getBytes());
	}

	/**
	 * Returns a verification item list for the input heap dump file name, or
	 * <code>null</code> if the file could not be read.
	 * 
	 * @param heapDumpAddressFileName
	 *            the name of the verification file.
	 * @see #writeVerificationReport()
	 */
	private MemorySegment[] readAddressList(String heapDumpAddressFileName)
	{
		// This world over the main memory alone is used only for its heap start address, which
		// becomes the start of every entry built below.
		IVMWorld vmWorld = vmModelFactory.newVMWorld(heapDumpSource, primaryHeapData);
		long heapStartAddress = vmWorld.getHeapStartAddress();

		// Check for kernel building
		boolean buildingKernel = false;
		// Kernel mode is on only if the KernelNatives type declares at least one native method;
		// scanning stops at the first type with that name either way.
		find_kernel_natives: for (IJavaType javaType : primaryImage.world.getAllTypes()) {
			if (javaType.getName().equals("Lcom/fenreren/kf/KernelNatives;")) {
				for (IMethod method : javaType.getMehodsInClassfileOrder()) {
					// native method
					if ((method.getAccessFlag() & Modifier.NATIVE) != 0) {
						buildingKernel = true;
						break find_kernel_natives;
					}
				}
				break find_kernel_natives;
			}
		}

		// Returns null after reporting, and writeVerificationReport checks hasErrors before it
		// uses the result.
		byte[] fileData = ImageFileReader.readFile(heapDumpAddressFileName);
		if (fileData == null) {
			errors.report(null, heapDumpAddressFileName,
					new VelroNoException().unreadableFile(heapDumpAddressFileName));
			return null;
		}
		BufferedReader fileReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(fileData)));
		List<MemorySegment> addressEntries = new ArrayList<MemorySegment>();
		ByteArrayOutputStream buffer = null;
		// Each line is parsed to a long and truncated to its low 32 bits before encoding.
		byte[] intBuffer = new byte[4];
		int lineCounter = 0;
		try {
			String line = null;
			while ((line = fileReader.readLine()) != null) {
				lineCounter++;
				if (buffer == null)
					buffer = new ByteArrayOutputStream();
				long address = parseAddress(line);
				int intAddress = (int) address;
				// For the address 0x12345678, little-endian order writes bytes 78 56 34 12 and
				// big-endian order writes 12 34 56 78.
				if (!bigEndian) {
					intBuffer[0] = (byte) intAddress;
					intBuffer[1] = (byte) (intAddress >>> 8);
					intBuffer[2] = (byte) (intAddress >>> 16);
					intBuffer[3] = (byte) (intAddress >> 24);
				} else {
					intBuffer[0] = (byte) (intAddress >> 24);
					intBuffer[1] = (byte) (intAddress >>> 16);
					intBuffer[2] = (byte) (intAddress >>> 8);
					intBuffer[3] = (byte) intAddress;
				}
				buffer.write(intBuffer);
				// When building a kernel, two lines make one entry
				if (!buildingKernel || (lineCounter % 2) == 0) {
					addressEntries.add(new MemorySegment(heapStartAddress, buffer.toByteArray(), bigEndian));
					buffer = null;
				}
			}
		} catch (Throwable e) {
			errors.report(null, heapDumpAddressFileName, new VelroNoException().unreadableFile(heapDumpAddressFileName));
			return null;
		}
		return addressEntries.toArray(new MemorySegment[addressEntries.size()]);
	}

	/**
	 * Returns an address, represented by its hexadecimal or unsigned decimal text
	 * representation.
	 * 
	 * @param text
	 *            the address as <code>String</code> text.
	 */
	public static long parseAddress(String text) {
		// Only the lowercase "0x" prefix selects base 16: "0x1F" gives 31 and "100" gives 100,
		// while "0X1F" goes to the decimal parse and throws NumberFormatException.
		if (text.startsWith("0x"))
			return Long.parseLong(text.substring("0x".length()), 16);
		return Long.parseLong(text);
	}

	/**
	 * Generate the new dump
	 **/
	private byte[] dumpHeap() {
		// Create the joined memory image
		MemoryImage joinedMemory = new MemoryImage(primaryHeapData);
		try {
			joinedMemory.mergeFrom(secondaryHeapData);
			joinedMemory.coalesce();
		} catch (IOException e) {
			errors.report(null, null, new VelroNoException().ioError(
					((VelroNoOptions) options).heapMapFile, e.getMessage()));
			return null;
		}

		// Create the IVMWorld and the IHeapBrowser
		IVMWorld vmWorld = vmModelFactory.newVMWorld(heapDumpSource, joinedMemory);
		IHeapBrowser heapBrowser = vmModelFactory.newHeapBrowser(vmWorld);
		long vmHeapStart = vmWorld.getHeapStartAddress();
		long vmHeapEnd = vmWorld.getHeapEndAddress();
		// Mismatched bounds are reported as code 10, with both pairs in hex, and no dump is
		// produced.
		if (heapBounds.getStart() != vmHeapStart || heapBounds.getEnd() != vmHeapEnd) {
			VelroNoException error = new VelroNoException();
			error.code = 10;
			error.arguments = new String[] {
					ImageFileReader.toHex(heapBounds.getStart()),
					ImageFileReader.toHex(heapBounds.getEnd()),
					ImageFileReader.toHex(vmHeapStart),
					ImageFileReader.toHex(vmHeapEnd) };
			errors.report(null, ((VelroNoOptions) options).heapMapFile, error);
			return null;
		}

		// Browse the VM to observe heap items and commit the observed items to the
		// heap dump writer
		HeapDumpWriter heapDumpWriter = new DefaultHeapDumpWriter();
		// ApplicationFilter reads primaryImage and extraImages to find which application maps each
		// module address.
		if (((VelroNoOptions) options).applicationFilters != null)
			heapDumpWriter = new ApplicationFilter(this, heapDumpWriter);
		try {
			ByteArrayOutputStream heapDumpByteArrayStream = new ByteArrayOutputStream();
			try {
				// The output stream is attached before anything is written. Types from the main
				// image, then from the extra images, go out before the browsed objects, and flush
				// runs before toByteArray so buffered output reaches the array.
				heapDumpWriter.writeTo(heapDumpByteArrayStream);
				writeTypes(vmWorld, heapDumpWriter, primaryImage);
				for (ApplicationImage image : extraImages)
					writeTypes(vmWorld, heapDumpWriter, image);
				heapBrowser.browse(new HeapDumpBrowserListener(this, heapDumpWriter));
				heapDumpWriter.flush();
				return heapDumpByteArrayStream.toByteArray();
			} finally {
				heapDumpByteArrayStream.close();
			}
		} catch (MemoryException me) {

			// Extra debugging information.
			if (((VelroNoOptions) options).verbosity > 0) {
				IAddressLabelProvider addrResolver = ((VelroNoOptions) options).extraInfos
						? heapBrowser.getExtraInfosLabelProvider()
						: new EmptyLabelProvider();

				StringBuilder sb = new StringBuilder();
				ImageFileReader.dumpMemory(sb, joinedMemory,
						me.getAddress() - 256, 512, addrResolver);
				log(1, sb.toString());
			}

			// Code 11 carries the faulting address in hex and the exception message.
			VelroNoException error = new VelroNoException();
			error.code = 11;
			error.arguments = new String[] {
					ImageFileReader.toHex(me.getAddress()),
					me.getMessage() };
			errors.report(null, null, error);
			return null;
		} catch (IOException ioe) {
			// The only stream here is an in-memory byte array, so an IOException is turned into an
			// AssertionError instead of being reported.
			throw new AssertionError(ioe);
		}
	}

	/**
	 * Types whose address value is 0 are skipped. Each entry is tagged with the wrapped owner
	 * module of the VM object at the type's address, which lets ApplicationFilter decide per
	 * application. The superclass address is 0 for a type with no superclass.
	 */
	private void writeTypes(IVMWorld vmWorld, HeapDumpWriter newDump, ApplicationImage image) {
		for (IJavaType type : image.world.getAllTypes()) {
			if (type.getAddress().getValue() != 0) {
				IJavaType superType = type.getSuperclass();
				long typeHandle = ImageFileReader.addressOf(type.getAddress());
				newDump.createEntry(wrapModule(vmWorld.getObject(typeHandle).getOwner()), typeHandle,
						type.getName(), superType == null ? 0L : ImageFileReader.addressOf(superType.getAddress()));
			}
		}
	}

	/**
	 * A missing file becomes an unreadable-file error and other I/O errors become code 6; both are
	 * thrown and then reported by readFiles.
	 */
	private static HeapBounds readHeapMap(File heapMapFile, MemoryImage heapData) {
		HeapMapReader heapMapReader = new HeapMapReader();
		try {
			return heapMapReader.load(heapData, heapMapFile);
		} catch (FileNotFoundException e) {
			throw new VelroNoException().unreadableFile(heapMapFile.getAbsolutePath());
		} catch (IOException e) {
			VelroNoException error = new VelroNoException();
			error.code = 6;
			error.arguments = new String[] { heapMapFile.getAbsolutePath(), e.getMessage() };
			throw error;
		}
	}

	/**
	 * Throws VelroNoException for an unreadable file, a wrong file type, or a segment that
	 * cannot be added. Only allocated PROGBITS sections are loaded.
	 */
	private static ImageFile loadHeapFile(File applicationFile, MemoryImage heapData) {
		ReaderLogger logger = new ReaderLogger();
		ImageFileReader imageFileReader = new ImageFileReader(logger);
		byte[] fileData = ImageFileReader.readFile(applicationFile.getAbsolutePath());
		if (fileData == null)
			throw new VelroNoException().unreadableFile(applicationFile.getAbsolutePath());
		ImageFile imageFile = imageFileReader.parse(
				applicationFile.getAbsolutePath(), fileData, 0, fileData.length);
		if (imageFile.getType() != ElfFile.ET_EXEC) {
			VelroNoException error = new VelroNoException();
			error.code = 8;
			error.arguments = new String[] { applicationFile.getAbsolutePath() };
			throw error;
		}

		for (ImageSection section : imageFile.getSections()) {
			if (section.getType() == ElfSectionHeader.SHT_PROGBITS) {
				if ((section.getFlags() & ElfSectionHeader.FLAG_ALLOC) != 0) {
					ImageDataSection dataSection = (ImageDataSection) section;
					MemorySegment segmentData = new MemorySegment(
							section.getHeader().getAddress(), dataSection.getData(),
							imageFile.getDataEncoding() == ElfFile.DATA_MSB);
					try {
						heapData.addSegment(segmentData);
					} catch (IOException e) {
						throw new VelroNoException().ioError(applicationFile.getAbsolutePath(), e.getMessage());
					}
				}
			}
		}
		return imageFile;
	}

	/**
	 * Uses the first reader set that provides an "elf" reader. If there is none, or the read
	 * fails, the method reports code 9 and returns null. Addresses are resolved before the linker
	 * is created from the first IJavaModelFactory found.
	 */
	private ApplicationImage loadImage(String fileName) {
		try {
			IDebugSoarFileReader imageReader = null;
			for (IDebugSoarFileReaderSet readerSet :
				ServiceLoader.load(IDebugSoarFileReaderSet.class, getSoarClassLoader())) {
				imageReader = readerSet.getReader("elf");
				if (imageReader != null)
					break;
			}
			if (imageReader == null)
				throw new ImageReadException("Debug Soar file reader not found.");
			imageReader.setBigEndianness(bigEndian);
			ISoarWorld world = imageReader.read(fileName);
			world.resolveAddress();
			IJavaModelFactory factory = ServiceLoader.load(IJavaModelFactory.class, getSoarClassLoader()).iterator().next();
			ISoarWorldLinker link = factory.createSoarWorldLinker(world);
			return new ApplicationImage(new File(fileName), world, link);
		}
		catch (ImageReadException e) {
			VelroNoException error = new VelroNoException();
			error.code = 9;
			error.arguments = new String[] { fileName, e.getMessage() };
			errors.report(null,  fileName, error);
			return null;
		}
	}

	private ClassLoader getSoarClassLoader() {
		if (soarClassLoader == null)
			soarClassLoader = createClassLoader("com.fenreren.heap.dumper.soarmodel.path");
		return soarClassLoader;
	}

	/**
	 * Returns a <code>ClassLoader</code> instance for the jar whose path name is
	 * given by the specified system property, or the class loader of this class
	 * if the property is not defined.
	 */
	private static ClassLoader createClassLoader(String jarPathPropertyName) {
		ClassLoader loader = null;
		String jarPathName = System.getProperty(jarPathPropertyName);
		if (jarPathName != null) {
			try {
				loader = new ImplementationClassLoader(
						new URL[] {
								new File(jarPathName).toURI().toURL()
						},
						VelroNo.class.getClassLoader());

			}
			catch (Throwable e) {
				// This should never occur
				throw new AssertionError(e);
			}
		}
		if (loader == null)
			loader = VelroNo.class.getClassLoader();
		return loader;
	}

	/**
	 * Missing parent directories are created first. A failed write is reported as code 2 rather
	 * than thrown.
	 */
	private void writeDumpFile(File heapDumpFile, byte[] dumpData) {
		File parentDirectory = heapDumpFile.getParentFile();
		if (parentDirectory != null)
			parentDirectory.mkdirs();
		if (ImageFileReader.writeFile(dumpData, 0, dumpData.length, heapDumpFile.getAbsolutePath()))
			log(1, "Successfully generated " + heapDumpFile);
		else {
			VelroNoException error = new VelroNoException();
			error.code = 2;
			error.arguments = new String[] { heapDumpFile.getAbsolutePath() };
			errors.report(null, null, error);
		}
	}

	/**
	 * Returns whether the specified application matches the applications listed
	 * in the filter option.
	 * 
	 * @see VelroNoOptions#applicationFilters
	 */
	/*package*/ boolean matchesFilter(ApplicationImage appSoarImage) {
		// Compares only the file name, not the directory, using an exact match: the filter
		// "app.out" matches "/tmp/build/app.out". ApplicationFilter, the only caller shown, is
		// installed only when filters are set.
		String[] filters = ((VelroNoOptions) options).applicationFilters;
		for (int i = 0; i < filters.length; i++) {
			if (appSoarImage.applicationFile.getName().equals(filters[i]))
				return true;
		}
		return false;
	}

	/**
	 * Returns the Java type for the specified address. The search starts with
	 * the first application, then moves to the rest of the applications, if any.
	 */
	public final IJavaType findTypeAt(long address)
	{
		// The address is truncated to int. Extra images are searched in option order, and the
		// result is null if no image has a type there.
		IJavaType javaType = primaryImage.linker.findTypeAt((int) address);
		if (javaType == null) {
			for (ApplicationImage image : extraImages) {
				javaType = image.linker.findTypeAt((int) address);
				if (javaType != null)
					break;
			}
		}
		return javaType;
	}

	public final ModuleHandle wrapModule(IVMModule vmModule)
	{
		// Returns a new wrapper on each call.
		return new ModuleWrapper(this, vmModule);
	}

	/**
	 * Verifies whether the input address is a valid object reference.
	 * 
	 * @return <code>true</code> if the test didn't raised a problem.
	 */
	private boolean verifyObject(MemoryImage baseHeapData, MemorySegment addressEntry, boolean isVEERomHeapAddress) {

		// Copy the base heap data
		MemoryImage verificationHeapData = new MemoryImage(baseHeapData);
		try {
			verificationHeapData.addSegment(addressEntry);
			verificationHeapData.coalesce();
		} catch (IOException ie) {
			throw new AssertionError(ie);
		}

		try {
			new HeapObjectCounter();
			// Verify the object
			IVMWorld verificationVmWorld = vmModelFactory.newVMWorld(
					heapDumpSource, verificationHeapData);
			// Returns false if building the world or reading the object at the heap start throws
			// anything, and true otherwise.
			verificationVmWorld.getObject(addressEntry.getStart());
		} catch (SegmentationFaultException e) {
			return false;
		} catch (Throwable t) {
			return false;
		}
		return true;
	}
}
