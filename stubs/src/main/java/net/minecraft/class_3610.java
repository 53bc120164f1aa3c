// Stand-in for the game's fluid state (class_3610): empty, or water (still).
package net.minecraft;

public final class class_3610 {
	public static final class_3610 EMPTY = new class_3610(false);
	public static final class_3610 STILL_WATER = new class_3610(true);

	private final boolean water;
	private class_3610(boolean water) { this.water = water; }

	public boolean method_15769() { return !water; }
	public boolean method_15771() { return water; }
	@Override public String toString() { return water ? "water" : "empty"; }
}
