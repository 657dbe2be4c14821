// Stand-in for the SOAR model's interface of the same name.
package com.fenreren.soar.world.linked;

import com.fenreren.soar.world.IJavaType;

/**
 * Finds the types of a world by address.
 */
public interface ISoarWorldLinker {

	/**
	 * Returns the type placed at the address, or <code>null</code>.
	 */
	IJavaType findTypeAt(int address);

}
