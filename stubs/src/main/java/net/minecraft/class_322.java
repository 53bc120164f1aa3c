// Stand-in for the game's block colour provider (class_322): tint by state, world, position and tint index.
package net.minecraft;

public interface class_322 {
	int method_1697(class_2680 state, class_1922 world, class_2338 pos, int tintIndex);
}
