// Stand-in for the game's player inventory (class_1661): 36 main slots (0-8 hotbar), 4 armour, 1 offhand.
package net.minecraft;

import java.util.Arrays;
import java.util.function.Predicate;

public class class_1661 {
	public final class_1657 field_7546;
	private final class_1799[] slots = new class_1799[41];
	public int field_7545;

	public class_1661(class_1657 player) {
		this.field_7546 = player;
		Arrays.fill(slots, class_1799.field_8037);
	}

	public int method_5439() { return slots.length; }
	public class_1799 method_5438(int slot) { return slot >= 0 && slot < slots.length ? slots[slot] : class_1799.field_8037; }
	public void method_5447(int slot, class_1799 stack) { slots[slot] = stack; }
	public class_1799 method_5441(int slot) { class_1799 s = slots[slot]; slots[slot] = class_1799.field_8037; return s; }
	public class_1799 method_7391() { return slots[field_7545]; }
	public boolean method_7382(class_1799 stack) { return method_43256(s -> class_1799.method_31577(s, stack)); }
	public boolean method_43256(Predicate<class_1799> test) {
		for (class_1799 s : slots) if (!s.method_7960() && test.test(s)) return true;
		return false;
	}
	public boolean method_5442() { return Arrays.stream(slots).allMatch(class_1799::method_7960); }
	public void method_5448() { Arrays.fill(slots, class_1799.field_8037); }

	/** Merges into matching stacks of the main slots, then fills empty ones; the stack shrinks by what went in. True if any went in. */
	public boolean method_7394(class_1799 stack) {
		if (stack.method_7960()) return false;
		int before = stack.method_7947();
		for (int i = 0; i < 36 && !stack.method_7960(); i++) {
			class_1799 s = slots[i];
			if (!s.method_7960() && class_1799.method_31577(s, stack) && s.method_7947() < s.method_7914()) {
				int n = Math.min(stack.method_7947(), s.method_7914() - s.method_7947());
				s.method_7933(n);
				stack.method_7934(n);
			}
		}
		for (int i = 0; i < 36 && !stack.method_7960(); i++) {
			if (slots[i].method_7960()) slots[i] = stack.method_7971(stack.method_7914());
		}
		return stack.method_7947() < before;
	}

	/** Inserts what fits and drops the rest at the player. */
	public void method_7398(class_1799 stack) {
		method_7394(stack);
		if (!stack.method_7960()) field_7546.method_7328(stack, false);
	}
}
