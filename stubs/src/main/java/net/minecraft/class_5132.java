// Stand-in for the game's default attribute container (class_5132) and its builder.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5132 {
	private final Map<class_1320, Double> values;

	private class_5132(Map<class_1320, Double> values) { this.values = Map.copyOf(values); }

	Map<class_1320, Double> values() { return values; }
	/**
	 * A missing attribute fails here with a NullPointerException on unboxing; the game throws an
	 * IllegalArgumentException.
	 */
	public double method_26864(class_1320 attribute) { return values.get(attribute); }
	public boolean method_27310(class_1320 attribute) { return values.containsKey(attribute); }

	public static class class_5133 {
		private final Map<class_1320, Double> values = new LinkedHashMap<>();

		public class_5133 method_26867(class_1320 attribute) { values.put(attribute, attribute.method_6194()); return this; }
		public class_5133 method_26868(class_1320 attribute, double base) { values.put(attribute, base); return this; }
		public class_5132 method_26866() { return new class_5132(values); }
	}
}
