// Stand-in for the game's model part data (class_5610): a named tree of cuboid lists and transforms.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_5610 {
	private final List<class_5606.Spec> specs;
	private final class_5603 transform;
	private final Map<String, class_5610> children = new LinkedHashMap<>();

	class_5610(List<class_5606.Spec> specs, class_5603 transform) { this.specs = specs; this.transform = transform; }

	public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
		class_5610 child = new class_5610(new ArrayList<>(builder.specs), transform);
		// Replacing a child drops the old child's own children here, whereas the game carries them
		// over to the new child.
		children.put(name, child);
		return child;
	}
	public class_5610 method_32116(String name) {
		class_5610 c = children.get(name);
		if (c == null) throw new java.util.NoSuchElementException("Can't find part " + name);
		return c;
	}

	/** Builds fresh model parts for this subtree. */
	class_630 build(int texWidth, int texHeight) {
		List<class_630.class_628> cuboids = new ArrayList<>();
		for (class_5606.Spec s : specs) cuboids.add(new class_630.class_628(s, texWidth, texHeight));
		Map<String, class_630> parts = new LinkedHashMap<>();
		children.forEach((n, c) -> parts.put(n, c.build(texWidth, texHeight)));
		class_630 part = new class_630(cuboids, parts);
		part.setDefault(transform);
		return part;
	}
}
