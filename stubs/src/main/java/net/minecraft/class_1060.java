// Stand-in for the game's texture manager (class_1060): textures registered by id; destroying closes them.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
	private final Map<class_2960, class_1043> textures = new HashMap<>();

	public void method_4616(class_2960 id, class_1043 texture) {
		class_1043 old = textures.put(id, texture);
		if (old != null && old != texture) old.close();
	}
	public void method_4615(class_2960 id) { class_1043 t = textures.remove(id); if (t != null) t.close(); }
	/** Host-only: the registered texture, or null. */
	public class_1043 get(class_2960 id) { return textures.get(id); }
}
