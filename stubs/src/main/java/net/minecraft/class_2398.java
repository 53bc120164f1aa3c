// Stand-in for the game's particle types (class_2398): the vanilla particles the mod names, under their vanilla ids.
package net.minecraft;

public final class class_2398 {
	public static final class_2400 field_11251 = simple("smoke");
	public static final class_2400 field_11237 = simple("large_smoke");
	public static final class_2400 field_11214 = simple("portal");
	public static final class_2400 field_11233 = simple("squid_ink");
	public static final class_2400 field_22247 = simple("white_ash");
	public static final class_2400 field_11202 = simple("splash");
	public static final class_2400 field_11204 = simple("cloud");
	public static final class_2400 field_11241 = simple("bubble_pop");
	public static final class_2396<class_2388> field_11206 = new class_2396<>(class_2960.method_60655("minecraft", "falling_dust"));
	public static final class_2396<class_2390> field_11212 = new class_2396<>(class_2960.method_60655("minecraft", "dust"));

	// client particles: ids are best-effort for the intermediary names the client code uses
	public static final class_2396<class_2388> field_11217 = new class_2396<>(class_2960.method_60655("minecraft", "block"));
	public static final class_2400 field_11203 = simple("ash");
	public static final class_2400 field_11232 = simple("dripping_water");
	public static final class_2400 field_23114 = simple("soul");
	public static final class_2400 field_23956 = simple("white_smoke");
	public static final class_2400 field_28078 = simple("dripping_dripstone_water");
	public static final class_2400 field_29642 = simple("falling_water");
	private class_2398() {}

	/**
	 * Builds the type from its id alone and registers nothing; the game registers each particle
	 * type in its particle registry and passes an always-show flag rather than an id.
	 */
	private static class_2400 simple(String id) { return new class_2400(class_2960.method_60655("minecraft", id)); }
}
