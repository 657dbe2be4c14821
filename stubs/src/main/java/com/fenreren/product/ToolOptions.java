// Stand-in for the framework's tool options: the options every tool has.
package com.fenreren.product;

/**
 * Options of a {@link Tool}: each public field is set from the command line by
 * <code>--field value</code>.
 */
public class ToolOptions {

	/**
	 * Messages logged at a level up to this one are printed.
	 */
	public int verbosity;

}
