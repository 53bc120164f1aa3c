// Stand-in for the game's registry keys (class_7924): only what the mod calls.
package net.minecraft;

public final class class_7924 {
	private class_7924() {}

	public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(class_2960.method_60656("dimension"));
	public static final class_5321<class_2378<class_1761>> field_44688 = class_5321.method_29180(class_2960.method_60656("item_group"));
	public static final class_5321<class_2378<class_7375>> field_41259 = class_5321.method_29180(class_2960.method_60656("cat_variant"));
}
