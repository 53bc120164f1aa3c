// Stand-in for the game's client player (class_746): moved by the keyboard input each tick, linked to its server player both ways.
package net.minecraft;

public class class_746 extends class_742 {
	public class_744 field_3913;
	/** host: the server player this client player plays. */
	public final class_3222 serverPlayer;
	private final class_310 client;
	private double sx, sy, sz;
	private float syaw, spitch;
	private class_243 svel;

	public class_746(class_310 client, class_638 world, class_3222 server) {
		super(world, server.getNameString());
		this.client = client;
		this.serverPlayer = server;
		this.field_3913 = new class_744(client.field_1690);
		method_5808(server.method_23317(), server.method_23318(), server.method_23321(), server.method_36454(), server.method_36455());
		pullFromServer();
	}

	// The inventory is the server player's (what the game keeps in sync).
	@Override public class_1661 method_31548() { return serverPlayer.method_31548(); }
	@Override public class_1799 method_5998(class_1268 hand) { return serverPlayer.method_5998(hand); }
	@Override public class_1702 method_7344() { return serverPlayer.method_7344(); }
	@Override public void method_6122(class_1268 hand, class_1799 stack) { serverPlayer.method_6122(hand, stack); }

	/** host-only: takes what the server changed since the last push (teleport, velocity, game mode, health, hurt time, experience, effects); returns the server player's world. */
	public class_3218 pullFromServer() {
		class_3222 s = serverPlayer;
		if (s.method_23317() != sx || s.method_23318() != sy || s.method_23321() != sz || s.method_36454() != syaw || s.method_36455() != spitch)
			method_5808(s.method_23317(), s.method_23318(), s.method_23321(), s.method_36454(), s.method_36455());
		if (svel != null && !s.method_18798().equals(svel)) method_18799(s.method_18798());
		gameMode = s.gameMode;
		method_6033(s.method_6032());
		field_6235 = s.field_6235;
		field_7520 = s.field_7520;
		field_7510 = s.field_7510;
		method_6012(); // the effects as the server has them (copies: each side ticks its own)
		for (class_1293 e : s.method_6026()) method_6092(new class_1293(e.method_5579(), e.method_5584(), e.method_5578(), e.method_5591(), e.method_5581()));
		remember();
		return s.method_51469();
	}

	/** host-only: the client's movement is written back to the server player. */
	public void pushToServer() {
		class_3222 s = serverPlayer;
		s.method_5814(method_23317(), method_23318(), method_23321());
		s.method_36456(method_36454());
		s.method_36457(method_36455());
		s.method_5847(method_5791());
		s.method_5636(field_6283);
		s.method_18799(method_18798());
		s.method_24830(method_24828());
		s.method_5660(method_5715());
		s.method_5728(method_5624());
		remember();
	}

	private void remember() {
		sx = serverPlayer.method_23317(); sy = serverPlayer.method_23318(); sz = serverPlayer.method_23321();
		syaw = serverPlayer.method_36454(); spitch = serverPlayer.method_36455();
		svel = serverPlayer.method_18798();
	}

	@Override
	public void method_5773() {
		super.method_5773();
		method_6007();
	}

	/** tickMovement: input, then walking, sprinting, jumping and falling. */
	public void method_6007() {
		field_3913.method_3129(method_5715(), 0.3F);
		field_6212 = field_3913.field_3905;
		field_6250 = field_3913.field_3907;
		method_6100(field_3913.field_3904);
		method_5660(field_3913.field_3903);
		method_5728(field_6250 > 0 && !method_5715() && (method_5624() || client.field_1690.field_1867.method_1434()));
		boolean ground = method_24828();
		class_243 v = method_18798();
		double vy = field_6282 && ground ? 0.42 : v.field_1351;
		double f = field_6250, s = field_6212, len = Math.sqrt(f * f + s * s);
		if (len > 1) { f /= len; s /= len; }
		double speed = ground ? (method_5624() ? 0.187 : 0.144) : 0.02, r = Math.toRadians(method_36454());
		method_18800(v.field_1352 + (s * Math.cos(r) - f * Math.sin(r)) * speed, vy, v.field_1350 + (f * Math.cos(r) + s * Math.sin(r)) * speed);
		move();
		method_5847(method_36454());
		method_5636(method_36454());
	}
}
