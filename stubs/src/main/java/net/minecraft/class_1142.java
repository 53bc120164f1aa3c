// Stand-in for the game's music tracker (class_1142): game music starts after a delay and plays until stopped.
package net.minecraft;

public class class_1142 {
	private static final class_3414 GAME_MUSIC = class_3414.method_47908(class_2960.method_60656("music.game"));
	private final class_310 client;
	private class_1109 current;
	private int timeUntilNext = 100;

	public class_1142(class_310 client) { this.client = client; }

	/** tick: counts down to the next song while none plays. */
	public void method_18669() {
		if (current != null && client.method_1483().method_4877(current)) return;
		current = null;
		if (--timeUntilNext > 0) return;
		current = new class_1109(GAME_MUSIC, class_3419.field_15253, 1.0F, 1.0F, class_1113.method_43221(), 0, 0, 0);
		current.field_5446 = true; // plays until stopped (no track lengths here)
		client.method_1483().method_4873(current);
		timeUntilNext = 12000 + current.random.method_43048(12000);
	}

	/** host-only: a new game: nothing plays and the first song comes after the first delay again. */
	public void reset() {
		current = null;
		timeUntilNext = 100;
	}

	/** stop */
	public void method_4859() {
		if (current != null) client.method_1483().method_4870(current);
		current = null;
	}
}
