// Stand-in for the game's integer block property (class_2758): min..max inclusive.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2758 extends class_2769<Integer> {
	private class_2758(String name, List<Integer> values) { super(name, Integer.class, values); }

	public static class_2758 method_11867(String name, int min, int max) {
		if (min < 0 || max <= min) throw new IllegalArgumentException("Bad range for " + name);
		List<Integer> v = new ArrayList<>();
		for (int i = min; i <= max; i++) v.add(i);
		return new class_2758(name, v);
	}
}
