// Stand-in for the game's key binding (class_304): a bound key or mouse button, held state and queued presses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
	private static final List<class_304> ALL = new ArrayList<>();
	private final String id;
	/** host: the bound key; mouse buttons are bound as a separate input type. */
	public final boolean mouse;
	public final int code;
	private boolean pressed;
	private int timesPressed;

	public class_304(String id, int code, String category) { this(id, false, code); }

	/** host-only: a binding on a mouse button (`mouse`) or a key. */
	public class_304(String id, boolean mouse, int code) {
		this.id = id;
		this.mouse = mouse;
		this.code = code;
		ALL.add(this);
	}

	public String method_1431() { return id; }
	public boolean method_1434() { return pressed; }
	public void method_23481(boolean pressed) { this.pressed = pressed; }

	/** wasPressed: takes one queued press. */
	public boolean method_1436() {
		if (timesPressed == 0) return false;
		timesPressed--;
		return true;
	}

	/** unpressAll: every binding lets go and forgets its queued presses. */
	public static void method_1437() {
		for (class_304 k : ALL) { k.pressed = false; k.timesPressed = 0; }
	}

	/** host-only: a key (or mouse button) went down or up; the bindings on it follow. */
	public static void onInput(boolean mouse, int code, boolean down) {
		for (class_304 k : ALL) if (k.mouse == mouse && k.code == code) {
			if (down && !k.pressed) k.timesPressed++;
			k.pressed = down;
		}
	}
}
