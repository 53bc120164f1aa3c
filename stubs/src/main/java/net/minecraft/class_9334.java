// Stand-in for the game's data component types (class_9334): only what the mod calls.
package net.minecraft;

public final class class_9334 {
	private class_9334() {}

	public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
	public static final class_9331<class_9290> field_49632 = new class_9331<>("lore");
	public static final class_9331<class_9302> field_49606 = new class_9331<>("written_book_content");
	public static final class_9331<class_3902> field_49638 = new class_9331<>("hide_additional_tooltip");
}
