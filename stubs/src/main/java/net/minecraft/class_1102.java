// Stand-in for the game's sound instance base (class_1102 AbstractSoundInstance): sound, category, volume, pitch, position, looping.
package net.minecraft;

/**
 * Keeps only the sound event's id and plain volume, pitch, position and flag fields; the game's
 * sound instance base also resolves a sound set and picks the sound to play from it, which this
 * stub does not do.
 */
public abstract class class_1102 implements class_1113 {
	private final class_3414 sound;
	private final class_3419 category;
	protected final class_5819 random;
	protected float field_5442 = 1.0F, field_5441 = 1.0F; // volume, pitch
	protected double field_5439, field_5450, field_5449; // x, y, z
	protected boolean field_5446, field_18936; // repeat, relative
	protected int field_5451; // repeat delay
	protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;

	protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
		this.sound = sound;
		this.category = category;
		this.random = random;
	}

	@Override public class_2960 method_4775() { return sound.method_14833(); }
	@Override public class_3419 method_4774() { return category; }
	@Override public float method_4781() { return field_5442; }
	@Override public float method_4782() { return field_5441; }
	@Override public double method_4784() { return field_5439; }
	@Override public double method_4779() { return field_5450; }
	@Override public double method_4778() { return field_5449; }
	@Override public boolean method_4787() { return field_5446; }
	@Override public boolean isRelative() { return field_18936; }

	@Override public String toString() { return getClass().getSimpleName() + "[" + sound + "]"; }
}
