// Stand-in for the game's custom payload (class_8710): a payload names its type id.
package net.minecraft;

public interface class_8710 {
	class_9154<? extends class_8710> method_56479();

	// Stand-in for the payload type id (class_8710.class_9154).
	record class_9154<T extends class_8710>(class_2960 id) {}
}
