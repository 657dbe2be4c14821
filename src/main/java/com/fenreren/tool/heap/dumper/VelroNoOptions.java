package com.fenreren.tool.heap.dumper;

import com.fenreren.product.ToolOptions;

/**
 * Options of {@link VelroNo}.
 */
public class VelroNoOptions extends ToolOptions {

	/**
	 * The application image (ELF executable). Required.
	 */
	public String applicationFile;

	/**
	 * More application images, whose types are dumped too.
	 */
	public String[] otherApplicationFiles = {};

	/**
	 * When set, only the objects owned by these applications (file names) are dumped.
	 */
	public String[] applicationFilters;

	/**
	 * The address of the first object to dump, or -1 to start at the heap start.
	 */
	public long firstObjectAddress = -1;

	/**
	 * A file of addresses to verify; the report is written to this name with ".hdmp" appended.
	 */
	public String verificationFile;

	/**
	 * The heap memory, as an Intel HEX file. The heap dump is written only when it is set.
	 */
	public String heapMapFile;

	public String outputDirectory = ".";

	public String outputFileName = "heap.hdmp";

	/**
	 * Labels the memory dump of a memory fault (with a verbosity above 0).
	 */
	public boolean extraInfos;

}
