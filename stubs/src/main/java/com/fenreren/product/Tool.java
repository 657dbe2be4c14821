// Stand-in for the framework's command-line tool base and its launcher.
package com.fenreren.product;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * A command-line tool: its options are set from <code>--field value</code> pairs, then it runs.
 */
public abstract class Tool {

	protected ToolOptions options;

	protected final ErrorReporter errors = new ErrorReporter();

	protected abstract ToolOptions createOptions();

	public abstract void run();

	protected final void log(int level, String message) {
		if (level <= options.verbosity)
			System.out.println(message);
	}

	/**
	 * Sets the options, runs the tool and returns whether no error was reported.
	 */
	public final boolean execute(String... args) {
		options = createOptions();
		try {
			for (int i = 0; i < args.length; i += 2)
				setOption(args[i], i + 1 < args.length ? args[i + 1] : null);
			run();
		} catch (RuntimeException e) {
			errors.report(this, null, e);
		}
		return !errors.hasErrors();
	}

	private void setOption(String name, String value) {
		Field field = null;
		for (Field f : options.getClass().getFields())
			if (name.equals("--" + f.getName()))
				field = f;
		if (field == null || value == null)
			throw new IllegalArgumentException("Unknown option or missing value: " + name);
		Class<?> type = field.getType();
		Object fieldValue = value;
		if (type == String[].class)
			fieldValue = value.split(",");
		else if (type == int.class)
			fieldValue = Long.decode(value).intValue();
		else if (type == long.class)
			fieldValue = Long.decode(value);
		else if (type == boolean.class)
			fieldValue = Boolean.parseBoolean(value);
		try {
			field.set(options, fieldValue);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Option cannot be set: " + name);
		}
	}

	/**
	 * Runs the tool whose class is the first argument with the other arguments; the exit status
	 * is 0 when no error was reported, 1 otherwise.
	 */
	public static void main(String[] args) throws ReflectiveOperationException {
		Tool tool = (Tool) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		System.exit(tool.execute(Arrays.copyOfRange(args, 1, args.length)) ? 0 : 1);
	}

}
