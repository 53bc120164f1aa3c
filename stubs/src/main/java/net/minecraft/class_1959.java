// Stand-in for the game's biome (class_1959): the stand-in worlds have one biome each.
package net.minecraft;

public final class class_1959 {
	private static final class_5321<class_2378<class_1959>> REGISTRY = class_5321.method_29180(class_2960.method_60656("worldgen/biome"));

	/** host-only: the overworld's biome (a forest, so the mod finds its sites) and the other worlds' one. */
	public static final class_6880<class_1959> FOREST = entry("forest");
	public static final class_6880<class_1959> THE_VOID = entry("the_void");

	private final String id;
	private class_1959(String id) { this.id = id; }

	private static class_6880<class_1959> entry(String id) {
		class_1959 b = new class_1959(id);
		return new class_6880<>(class_5321.method_29179(REGISTRY, class_2960.method_60656(id)), () -> b);
	}

	@Override public String toString() { return "Biome{" + id + "}"; }
}
