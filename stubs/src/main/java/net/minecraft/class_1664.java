// Stand-in for the game's player model parts (class_1664): the skin layer the mod asks about (right sleeve).
package net.minecraft;

public enum class_1664 { field_7570 }
