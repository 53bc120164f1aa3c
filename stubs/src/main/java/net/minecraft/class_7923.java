// Stand-in for the game's built-in registries (class_7923): only what the mod calls.
package net.minecraft;

public final class class_7923 {
	private class_7923() {}

	public static final class_2378<class_2248> field_41175 = make("block");
	public static final class_2378<class_1792> field_41178 = make("item");
	public static final class_2378<class_1299<?>> field_41177 = make("entity_type");
	public static final class_2378<class_2591<?>> field_41181 = make("block_entity_type");
	public static final class_2378<class_1761> field_44687 = new class_2378<>(class_7924.field_44688);
	public static final class_2378<class_7375> field_41163 = make("cat_variant");
	public static final class_2378<class_3031<?>> field_41144 = make("worldgen/feature");

	private static <T> class_2378<T> make(String name) { return new class_2378<>(class_5321.method_29180(class_2960.method_60656(name))); }
}
