// Stand-in for the game's damage source (class_1282): a named kind of damage.
package net.minecraft;

public class class_1282 {
	public static final class_1282 FALL = new class_1282("fall", false);
	public static final class_1282 GENERIC = new class_1282("generic", false);
	final String name;
	final boolean fire;

	public class_1282(String name, boolean fire) { this.name = name; this.fire = fire; }

	public String method_5525() { return name; }
	@Override public String toString() { return name; }
}
