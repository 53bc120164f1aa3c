// Stand-in for the game's piston behaviour (class_3619).
package net.minecraft;

public enum class_3619 {
	field_15974, field_15971, field_15972, field_15975, field_15970
}
