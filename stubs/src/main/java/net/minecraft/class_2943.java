// Stand-in for the game's tracked data handlers (class_2943): the handlers the mod uses.
package net.minecraft;

public final class class_2943 {
	public static final class_2941<Boolean> field_13323 = new class_2941<>("boolean");

	private class_2943() {}
}
