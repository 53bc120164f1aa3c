// Stand-in for the game's chat text (class_2561): only what the mod calls.
package net.minecraft;

import java.util.List;

public interface class_2561 {
	static class_5250 method_43470(String literal) { return new class_5250(literal, null, new Object[0]); }
	static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }
	static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args); }
	static class_5250 method_43473() { return method_43470(""); }

	// the text as shown: translations resolved, siblings appended
	String getString();
	class_2583 method_10866();
	List<class_2561> method_10855();
}
