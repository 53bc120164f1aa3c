// Stand-in for the game's options (class_315): key bindings, hidden HUD, sound volumes, blur.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_315 {
	public final class_304 field_1894 = key("key.forward", 87), field_1913 = key("key.left", 65), field_1881 = key("key.back", 83),
			field_1849 = key("key.right", 68), field_1903 = key("key.jump", 32), field_1832 = key("key.sneak", 340),
			field_1867 = key("key.sprint", 341), field_1822 = key("key.inventory", 69), field_1869 = key("key.drop", 81),
			field_1890 = key("key.chat", 84), field_1845 = key("key.command", 47);
	public final class_304 field_1886 = new class_304("key.attack", true, 0), field_1904 = new class_304("key.use", true, 1);
	/** host: the hotbar slot keys 1-9. */
	public final class_304[] hotbar = new class_304[9];
	/** allKeys */
	public final class_304[] field_1839;
	/** hudHidden (F1) */
	public boolean field_1842;
	/** host: third-person view and render distance in chunks. */
	public boolean thirdPerson;
	public int viewDistance = 12;
	/** host: per-category volume (all 1.0 by default), and the menu blur. */
	public final Map<class_3419, Float> volumes = new EnumMap<>(class_3419.class);
	public int blur = 5;

	public class_315() {
		for (int i = 0; i < 9; i++) hotbar[i] = key("key.hotbar." + (i + 1), 49 + i);
		List<class_304> all = new ArrayList<>(List.of(field_1886, field_1904, field_1894, field_1913, field_1881, field_1849, field_1903,
				field_1832, field_1867, field_1869, field_1822, field_1890, field_1845));
		all.addAll(List.of(hotbar));
		field_1839 = all.toArray(new class_304[0]);
	}

	private static class_304 key(String id, int code) { return new class_304(id, code, "key.categories.gameplay"); }

	/** getSoundVolume */
	public float method_1630(class_3419 category) { return volumes.getOrDefault(category, 1.0F); }

	/** getMenuBackgroundBlurrinessValue */
	public int method_57703() { return blur; }
}
