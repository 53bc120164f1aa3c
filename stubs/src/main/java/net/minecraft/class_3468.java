// Stand-in for the game's stats (class_3468): the stat types the mod names.
package net.minecraft;

public final class class_3468 {
	public static final class_3448<class_2248> field_15427 = new class_3448<>("minecraft:mined");

	private class_3468() {}
}
