// Stand-in for the game's particle effect (class_2394): what is spawned; toString gives its id.
package net.minecraft;

public interface class_2394 {
	class_2396<?> method_10295();
}
