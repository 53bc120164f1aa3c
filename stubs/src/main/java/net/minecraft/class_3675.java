// Stand-in for the game's input utilities (class_3675 InputUtil): raw key state of the window, set by the host.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_3675 {
	private static final Set<Integer> DOWN = new HashSet<>();

	/** isKeyPressed: the key's raw state in the window (GLFW key code). */
	public static boolean method_15987(long window, int code) { return DOWN.contains(code); }

	/** host-only: every key up. */
	public static void releaseAll() { DOWN.clear(); }

	/** host-only: sets a key's raw state. */
	public static void setKey(int code, boolean down) {
		if (down) DOWN.add(code); else DOWN.remove(code);
	}
}
