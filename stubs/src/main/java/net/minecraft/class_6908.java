// Stand-in for the game's biome tags (class_6908): the forest-like tags the mod tests.
package net.minecraft;

public final class class_6908 {
	private class_6908() {}

	private static final class_5321<class_2378<class_1959>> BIOME = class_5321.method_29180(class_2960.method_60656("worldgen/biome"));

	private static class_6862<class_1959> of(String id) { return class_6862.method_40092(BIOME, class_2960.method_60656(id)); }

	public static final class_6862<class_1959> field_36517 = of("is_forest").add(class_1959.FOREST.comp_349());
	public static final class_6862<class_1959> field_36515 = of("is_taiga");
	public static final class_6862<class_1959> field_36516 = of("is_jungle");
}
