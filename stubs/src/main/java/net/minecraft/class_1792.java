// Stand-in for the game's item (class_1792) and its settings (class_1793): use hooks the mod overrides, stack size, name key.
package net.minecraft;

public class class_1792 {
	private final int maxCount;
	private final boolean fireproof;

	public class_1792(class_1793 settings) {
		this.maxCount = settings.maxCount;
		this.fireproof = settings.fireproof;
	}

	public int method_7882() { return maxCount; }
	public boolean method_24358() { return fireproof; }

	/** The registry id, e.g. minecraft:paper. */
	public class_2960 id() { return class_7923.field_41178.method_10221(this); }
	/** "item.<namespace>.<path>" */
	public String method_7876() { return "item." + String.valueOf(id()).replace(':', '.'); }

	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		return class_1271.method_22430(user.method_5998(hand));
	}
	public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }
	/** isCorrectForDrops: only tools (the pickaxe below, class_1802) harvest blocks that need one. */
	public boolean method_7856(class_1799 stack, class_2680 state) { return false; }
	public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {}
	public int method_7881(class_1799 stack, class_1309 user) { return 0; }
	public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; }

	@Override public String toString() { return String.valueOf(id()); }

	public static class class_1793 {
		int maxCount = 64;
		boolean fireproof;

		public class_1793 method_7889(int maxCount) { this.maxCount = maxCount; return this; }
		public class_1793 method_24359() { fireproof = true; return this; }
	}
}
