// Stand-in for the game's dynamic registry manager (class_5455): a registry lookup with no content of its own.
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
	// host-only: the one instance worlds and servers hand out
	class_5455 INSTANCE = new class_5455() {};
}
