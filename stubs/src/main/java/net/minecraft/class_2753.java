// Stand-in for the game's direction block property (class_2753).
package net.minecraft;

import java.util.Arrays;

public class class_2753 extends class_2754<class_2350> {
	private class_2753(String name, class_2350... dirs) { super(name, class_2350.class, Arrays.asList(dirs)); }

	public static class_2753 of(String name, class_2350... dirs) { return new class_2753(name, dirs); }
}
