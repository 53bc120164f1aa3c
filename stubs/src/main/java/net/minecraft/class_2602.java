// Stand-in for the game's client play packet listener (class_2602): only a type here.
package net.minecraft;

public interface class_2602 {}
