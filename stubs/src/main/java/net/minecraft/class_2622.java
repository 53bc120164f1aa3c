// Stand-in for the game's block entity update packet (class_2622): position, type and the entity's chunk-data NBT.
package net.minecraft;

public class class_2622 implements class_2596<class_2602> {
	private final class_2338 pos;
	private final class_2591<?> type;
	private final class_2487 nbt;

	private class_2622(class_2338 pos, class_2591<?> type, class_2487 nbt) { this.pos = pos; this.type = type; this.nbt = nbt; }

	public static class_2622 method_38585(class_2586 be) {
		class_7225.class_7874 reg = be.method_10997() != null ? be.method_10997().method_30349() : class_5455.INSTANCE;
		return new class_2622(be.method_11016(), be.method_11017(), be.method_16887(reg));
	}

	public class_2338 method_11293() { return pos; }
	public class_2591<?> method_11291() { return type; }
	public class_2487 method_11290() { return nbt; }
}
