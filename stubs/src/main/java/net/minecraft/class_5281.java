// Stand-in for the game's structure world access (class_5281): what a feature writes through.
package net.minecraft;

public interface class_5281 extends class_1936 {
	long method_8412();
	class_3218 method_8410();
}
