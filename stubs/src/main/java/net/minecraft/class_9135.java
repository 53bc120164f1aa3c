// Stand-in for the game's basic packet codecs (class_9135): only what the mod calls.
package net.minecraft;

public final class class_9135 {
	private class_9135() {}

	public static final class_9139<class_2540, Boolean> field_48547 = class_9139.of(class_2540::writeBoolean, class_2540::readBoolean);
	public static final class_9139<class_2540, Integer> field_48550 = class_9139.of(class_2540::writeVarInt, class_2540::readVarInt);
	public static final class_9139<class_2540, Long> field_48551 = class_9139.of(class_2540::writeVarLong, class_2540::readVarLong);
	public static final class_9139<class_2540, String> field_48554 = class_9139.of((b, s) -> b.writeString(s, 32767), b -> b.readString(32767));
	// fixed four-byte int
	public static final class_9139<class_2540, Integer> field_49675 = class_9139.of(class_2540::writeInt, class_2540::readInt);
}
