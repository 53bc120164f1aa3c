// Stand-in for the game's command registry access (class_7157): only a type here.
package net.minecraft;

public interface class_7157 {}
