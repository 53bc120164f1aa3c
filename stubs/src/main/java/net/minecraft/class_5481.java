// Stand-in for the game's ordered text (class_5481): one laid-out line of text.
package net.minecraft;

public interface class_5481 {
	/** Host-only: the line's characters. */
	String string();
	static class_5481 of(String s) { return () -> s; }
}
