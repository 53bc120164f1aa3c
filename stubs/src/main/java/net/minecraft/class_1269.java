// Stand-in for the game's action result (class_1269).
package net.minecraft;

public enum class_1269 {
	field_5812, field_21466, field_5811, field_5814;

	/** Success on the client, consume on the server, as the game answers a handled use. */
	public static class_1269 method_29236(boolean client) { return client ? field_5812 : field_21466; }

	public boolean method_23665() { return this == field_5812 || this == field_21466; }
	public boolean method_23666() { return this == field_5812; }
}
