/*
 * Bundles an application file with its ISoarWorld, linker and a MemoryImage, and answers whether
 * an address falls inside the loaded memory.
 */
package velroNo;

import com.fenreren.microjvm.model.MemoryException;
import com.fenreren.soar.world.ISoarWorld;
import com.fenreren.soar.world.linked.ISoarWorldLinker;

import java.io.File;

/**
 * Holds the application file, the {@link ISoarWorld}, its linker and the dumped memory.
 */
public final class ApplicationImage {

	public File applicationFile;
	public ISoarWorld world;
	public ISoarWorldLinker linker;
	private MemoryImage memory;

	public ApplicationImage(File applicationFile, ISoarWorld world, ISoarWorldLinker linker) {
		this.applicationFile = applicationFile;
		this.world = world;
		this.linker = linker;
	}

	public final void setMemory(MemoryImage memory) {
		this.memory = memory;
	}

	/**
	 * Probes the address by reading one byte and treats a MemoryException from that read as
	 * unmapped. setMemory must run first: with memory still null the read throws
	 * NullPointerException, which the catch does not handle.
	 */
	public final boolean isAddressMapped(long address) {
		try {
			memory.readByte(address);
			return true;
		}
		catch (MemoryException e) {
			return false;
		}
	}

}
