// Stand-in for the game's registry-aware packet buffer (class_9129): a class_2540 with the registry lookup.
package net.minecraft;

public class class_9129 extends class_2540 {
	// host-only
	public class_9129() {}
	public class_9129(byte[] bytes) { super(bytes); }
}
