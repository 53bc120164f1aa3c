// Stand-in for the game's sound instance (class_1113): what the sound manager plays.
package net.minecraft;

public interface class_1113 {
	/** createRandom */
	static class_5819 method_43221() { return class_5819.method_43047(); }

	class_2960 method_4775();
	class_3419 method_4774();
	float method_4781();
	float method_4782();
	double method_4784();
	double method_4779();
	double method_4778();
	boolean method_4787();
	boolean isRelative();
	/** shouldAlwaysPlay: played even at volume 0. */
	default boolean method_4785() { return false; }

	enum class_1114 { field_5478, field_5476 }
}
