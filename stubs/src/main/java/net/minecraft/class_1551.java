// Stand-in for the game's drowned (class_1551): a hostile mob body.
package net.minecraft;

public class class_1551 extends class_1588 {
	public class_1551(class_1299<? extends class_1551> type, class_1937 world) { super(type, world); }
}
