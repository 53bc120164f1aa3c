// Stand-in for the game's statistic (class_3445): a stat type and its value (a block, an item...).
package net.minecraft;

public record class_3445<T>(class_3448<T> type, T value) {
	@Override public String toString() { return type.name() + ":" + value; }
}
