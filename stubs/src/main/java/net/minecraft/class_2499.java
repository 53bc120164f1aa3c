// Stand-in for the game's NBT list (class_2499): a list of elements of one type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
	private final List<class_2520> items = new ArrayList<>();

	// element type of the list, 0 when empty
	public byte method_10601() { return items.isEmpty() ? 0 : items.get(0).method_10711(); }

	@Override public class_2520 get(int i) { return items.get(i); }
	@Override public int size() { return items.size(); }
	@Override public class_2520 set(int i, class_2520 e) { check(e); return items.set(i, e); }
	@Override public void add(int i, class_2520 e) { check(e); items.add(i, e); }
	@Override public class_2520 remove(int i) { return items.remove(i); }

	private void check(class_2520 e) {
		if (!items.isEmpty() && e.method_10711() != method_10601())
			throw new UnsupportedOperationException("Trying to add tag of type " + e.method_10711() + " to list of " + method_10601());
	}

	public String method_10608(int i) { return i >= 0 && i < size() && get(i) instanceof class_2519 s ? s.method_10714() : ""; }

	@Override public byte method_10711() { return 9; }
	@Override public class_2499 method_10707() {
		class_2499 copy = new class_2499();
		for (class_2520 e : items) copy.items.add(e.method_10707());
		return copy;
	}
	/**
	 * Separates elements with a comma and a space; the game's text form uses a bare comma.
	 */
	@Override public String toString() { return items.toString(); }
}
