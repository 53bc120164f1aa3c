// Stand-in for the game's tracked data key (class_2940): an id and a handler.
package net.minecraft;

public record class_2940<T>(int id, class_2941<T> dataType) {
	public int method_12713() { return id; }
}
