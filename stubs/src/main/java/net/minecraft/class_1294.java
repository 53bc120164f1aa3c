// Stand-in for the game's status effects (class_1294): the effects the mod uses.
package net.minecraft;

public final class class_1294 {
	public static final class_1291 field_5909 = new class_1291("minecraft:slowness");
	public static final class_1291 field_5919 = new class_1291("minecraft:blindness");
	public static final class_1291 field_5925 = new class_1291("minecraft:night_vision");
	public static final class_1291 field_38092 = new class_1291("minecraft:darkness");

	private class_1294() {}
}
