// Stand-in for Fabric API's client command source: feedback goes to the player's chat (recorded).
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

public class FabricClientCommandSource {
	private final class_310 client;

	public FabricClientCommandSource(class_310 client) { this.client = client; }

	public void sendFeedback(class_2561 message) { standin.Recorder.chat(client.serverPlayer.getNameString(), message.getString()); }
	public void sendError(class_2561 message) { sendFeedback(message); }
	public class_310 getClient() { return client; }
	public class_746 getPlayer() { return client.field_1724; }
}
