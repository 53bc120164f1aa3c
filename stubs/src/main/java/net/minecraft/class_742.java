// Stand-in for the game's client-side player base (class_742 AbstractClientPlayerEntity): its skin.
package net.minecraft;

public abstract class class_742 extends class_1657 {
	private static final class_8685 DEFAULT_SKIN = new class_8685(class_2960.method_60656("textures/entity/player/wide/steve.png"), null, null, null, class_8685.class_7920.field_41123, false);

	protected class_742(class_638 world, String name) { super(world, name); }

	/** getSkinTextures: the default (wide) skin. */
	public class_8685 method_52814() { return DEFAULT_SKIN; }
}
