// Stand-in for the game's client play network handler (class_634): the client's connection while in a world.
package net.minecraft;

public class class_634 {
	public final class_310 client;

	public class_634(class_310 client) { this.client = client; }
}
