// Stand-in for the game's resource manager (class_3300): assets/<namespace>/<path> read from the classpath.
package net.minecraft;

import java.util.Optional;

public class class_3300 {
	/** getResource */
	public Optional<class_3298> method_14486(class_2960 id) {
		String path = "assets/" + id.method_12836() + "/" + id.method_12832();
		return class_3300.class.getClassLoader().getResource(path) != null ? Optional.of(new class_3298(path)) : Optional.empty();
	}
}
