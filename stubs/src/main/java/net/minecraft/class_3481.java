// Stand-in for the game's block tags (class_3481): the tags the mod tests, with the stand-in blocks that belong to them.
package net.minecraft;

public final class class_3481 {
	private class_3481() {}

	private static final class_5321<class_2378<class_2248>> BLOCK = class_5321.method_29180(class_2960.method_60656("block"));

	private static class_6862<class_2248> of(String id) { return class_6862.method_40092(BLOCK, class_2960.method_60656(id)); }

	/**
	 * Members are fixed in code here by add; in the game a tag key holds no blocks, and its
	 * members come from data-pack tag files loaded at run time.
	 */
	public static final class_6862<class_2248> field_15475 = of("logs").add(class_2246.field_10010, class_2246.field_10244, class_2246.field_10436);
	public static final class_6862<class_2248> field_15503 = of("leaves").add(class_2246.field_28673, class_2246.field_28674);
	public static final class_6862<class_2248> field_15490 = of("impermeable").add(class_2246.field_10033, class_2246.field_27115);
	public static final class_6862<class_2248> field_44471 = of("replaceable").add(class_2246.field_10124, class_2246.field_10382, class_2246.field_10597,
			class_2246.field_10477, class_2246.field_31037, class_2246.field_46282, class_2246.field_46283);
	public static final class_6862<class_2248> field_44470 = of("replaceable_by_trees").add(class_2246.field_28673, class_2246.field_28674,
			class_2246.field_10597, class_2246.field_46282, class_2246.field_46283);
	/**
	 * No blocks are added to this tag here, so nothing tests as a member, unlike the game.
	 */
	public static final class_6862<class_2248> field_15462 = of("flowers");
	public static final class_6862<class_2248> field_15479 = of("wool_carpets").add(class_2246.field_10466, class_2246.field_10536);
	public static final class_6862<class_2248> field_20339 = of("small_flowers");
}
