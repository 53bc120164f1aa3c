// Stand-in for the game's cat variant (class_7375): the variants the mod names, registered on first use.
package net.minecraft;

public record class_7375(class_2960 texture) {
	public static final class_5321<class_7375> field_38711 = register("all_black");

	private static class_5321<class_7375> register(String id) {
		class_5321<class_7375> key = class_5321.method_29179(class_7924.field_41259, class_2960.method_60655("minecraft", id));
		class_2378.method_39197(class_7923.field_41163, key, new class_7375(class_2960.method_60655("minecraft", "textures/entity/cat/" + id + ".png")));
		return key;
	}
}
