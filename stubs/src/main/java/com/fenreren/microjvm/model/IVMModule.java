// Stand-in for the VM model's interface of the same name.
package com.fenreren.microjvm.model;

/**
 * A module (an application) of the VM; address 0 is the primary application.
 */
public interface IVMModule {

	long getAddress();

}
