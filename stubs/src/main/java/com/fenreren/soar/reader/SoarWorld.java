// Stand-in for the maker's SOAR world and its linker (see ElfSoarReader).
package com.fenreren.soar.reader;

import com.fenreren.soar.world.IAddress;
import com.fenreren.soar.world.IJavaType;
import com.fenreren.soar.world.IMethod;
import com.fenreren.soar.world.ISoarWorld;
import com.fenreren.soar.world.linked.ISoarWorldLinker;

import net.fornwall.jelf.ElfFile;
import net.fornwall.jelf.ElfSymbol;

import java.util.HashMap;
import java.util.Map;

/**
 * The types read from the <code>.debug.soar</code> lines of an ELF image.
 */
final class SoarWorld implements ISoarWorld, ISoarWorldLinker {

	private final ElfFile elf;

	private final Type[] types;

	SoarWorld(ElfFile elf, String debugLines) {
		this.elf = elf;
		String[] lines = debugLines.trim().split("\\s*\n\\s*");
		types = new Type[lines.length];
		Map<String, Type> byName = new HashMap<>();
		for (int i = 0; i < lines.length; i++) {
			types[i] = new Type(lines[i].split("\\s+"));
			byName.put(types[i].name, types[i]);
		}
		for (Type type : types)
			type.superclass = byName.get(type.superclassName);
	}

	@Override
	public final IJavaType[] getAllTypes() {
		return types;
	}

	@Override
	public final void resolveAddress() {
		for (Type type : types) {
			ElfSymbol symbol = elf.getELFSymbol(type.name);
			type.address = symbol == null ? 0 : (int) symbol.st_value;
		}
	}

	@Override
	public final IJavaType findTypeAt(int address) {
		for (Type type : types)
			if (type.address == address && address != 0)
				return type;
		return null;
	}

	private static final class Type implements IJavaType {

		final String name;
		final String superclassName;
		final IMethod[] methods;
		Type superclass;
		int address;

		Type(String[] fields) {
			name = fields[0];
			superclassName = fields[1];
			methods = new IMethod[fields.length - 2];
			for (int i = 0; i < methods.length; i++) {
				int accessFlag = Integer.decode(fields[i + 2]);
				methods[i] = () -> accessFlag;
			}
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public IJavaType getSuperclass() {
			return superclass;
		}

		@Override
		public IAddress getAddress() {
			return () -> address;
		}

		@Override
		public IMethod[] getMehodsInClassfileOrder() {
			return methods;
		}

	}

}
