// Stand-in for the game's packet (class_2596): a message to a listener of type T.
package net.minecraft;

public interface class_2596<T> {}
