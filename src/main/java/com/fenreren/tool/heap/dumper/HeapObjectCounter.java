package com.fenreren.tool.heap.dumper;

import com.fenreren.microjvm.model.IHeapBrowserListener;
import com.fenreren.microjvm.model.IVMAbstractObject;

/**
 * A heap browser listener used to count objects on the heap.
 */
final class HeapObjectCounter implements IHeapBrowserListener
{
	/**
	 * The object count.
	 */
	public int objectCount;

	/**
	 * The number of objects to count.
	 */
	private int objectLimit = 0;

	/**
	 * Creates a new instance of <tt>HeapObjectCounter</tt>.
	 */
	public HeapObjectCounter() {
		this(0);
	}

	private HeapObjectCounter(int objectLimit) {
		// Not used
	}

	/**
	 * Increments the count on each new object and stops the heap browser when
	 * the object limit is reached.
	 */
	public final void addObject(IVMAbstractObject object) {
		// Browsing stops by throwing BrowsingStoppedException once the count equals objectLimit,
		// so callers must catch it around browse().
		objectCount++;
		if (objectCount == objectLimit) {
			throw new BrowsingStoppedException();
		}
	}
}
