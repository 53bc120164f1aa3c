// Stand-in for the game's enum block property (class_2754): values named in lower case.
package net.minecraft;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
	protected class_2754(String name, Class<T> type, List<T> values) { super(name, type, values); }

	public static <T extends Enum<T>> class_2754<T> of(String name, Class<T> type) {
		return new class_2754<>(name, type, Arrays.asList(type.getEnumConstants()));
	}

	@SafeVarargs
	public static <T extends Enum<T>> class_2754<T> of(String name, Class<T> type, T... values) {
		return new class_2754<>(name, type, Arrays.asList(values));
	}

	/**
	 * Names come from the lower-cased toString; the game uses each value's asString.
	 */
	@Override public String name(T value) { return value.toString().toLowerCase(Locale.ROOT); }
}
