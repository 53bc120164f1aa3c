// Stand-in for the game's server player (class_3222): server, world, network handler, permission level, teleport, messages.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	public final MinecraftServer field_13995;
	public final class_3244 field_13987;
	/** Host: the player's block use and breaking on the server. */
	public final class_3225 field_13974 = new class_3225(this);
	/** Host: the player's permission level (4 = operator). */
	public int permissionLevel = 4;

	public class_3222(MinecraftServer server, class_3218 world, String name) {
		super(world, name);
		this.field_13995 = server;
		this.field_13987 = new class_3244(this);
	}

	public MinecraftServer method_5682() { return field_13995; }
	public class_3218 method_51469() { return (class_3218) method_37908(); }

	/** Moves the player, into another world if needed. */
	public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
		if (world != method_37908()) {
			method_51469().removeEntityFromMap(this);
			setWorld(world);
			world.addPlayer(this);
		}
		field_13987.method_14363(x, y, z, yaw, pitch);
	}

	@Override
	public void method_5859(double x, double y, double z) { field_13987.method_14363(x, y, z, method_36454(), method_36455()); }

	public void method_7353(class_2561 text, boolean overlay) {
		standin.Recorder.chat(getNameString(), (overlay ? "[overlay] " : "") + text.getString());
	}

	public void method_43496(class_2561 text) { method_7353(text, false); }
}
