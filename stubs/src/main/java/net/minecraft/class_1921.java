// Stand-in for the game's render layer (class_1921): a named layer, optionally on a texture; equal layers are shared.
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
	private static final class_1921 CUTOUT = new class_1921("cutout", null), TRANSLUCENT = new class_1921("translucent", null),
			LIGHTNING = new class_1921("lightning", null);

	public static class_1921 method_23581() { return CUTOUT; }
	public static class_1921 method_23583() { return TRANSLUCENT; }
	public static class_1921 method_23593() { return LIGHTNING; }
	/**
	 * Each call builds a new, equal layer, while the game caches and returns one object per
	 * texture.
	 */
	public static class_1921 method_23578(class_2960 tex) { return new class_1921("entity_cutout_no_cull", tex); }
	public static class_1921 method_23580(class_2960 tex) { return new class_1921("entity_translucent", tex); }
	public static class_1921 method_42600(class_2960 tex) { return new class_1921("entity_translucent_emissive", tex); }
	public static class_1921 method_23026(class_2960 tex) { return new class_1921("eyes", tex); }

	@Override public String toString() { return texture == null ? name : name + "(" + texture + ")"; }
}
