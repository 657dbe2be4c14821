package com.fenreren.tool.heap.dumper;

import java.net.URL;
import java.net.URLClassLoader;

/*package*/ final class ImplementationClassLoader extends URLClassLoader {

	/**
	 * Creates the loader to read the new optional jar.
	 * @param urls the URL list of jar files.
	 * @param parent the parent loader.
	 */
	/*package*/ ImplementationClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}
	
	@Override
	protected final Class loadClass(String binaryClassName, boolean resolve) throws ClassNotFoundException {
	
		// Classes with this prefix are loaded from this loader first, without delegating to the parent.
		if (binaryClassName.startsWith("com.fenreren.elf.")) {
			Class c = findLoadedClass(binaryClassName);
			if (c == null) {
				c = findClass(binaryClassName);
			}
			if (resolve) {
				resolveClass(c);
			}
			return c;
		}
		return super.loadClass(binaryClassName, resolve);
	}
}
