// Stand-in for the SOAR model's interface of the same name.
package com.fenreren.soar.world;

import com.fenreren.soar.world.linked.ISoarWorldLinker;

/**
 * Found through {@link java.util.ServiceLoader}.
 */
public interface IJavaModelFactory {

	ISoarWorldLinker createSoarWorldLinker(ISoarWorld world);

}
