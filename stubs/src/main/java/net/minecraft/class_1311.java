// Stand-in for the game's spawn group (class_1311).
package net.minecraft;

public enum class_1311 { field_6302, field_6294, field_6303, field_6300, field_17715, field_6301 }
