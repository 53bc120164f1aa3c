// Stand-in host's launcher: loads the mod's entry points, starts the server, joins one player, reads stdin as chat.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
	public static final String PLAYER_NAME = "Player";
	private static boolean modsInitialized;
	/** The one client (class_310), made before the mods' client entry points run; null when no client half is built. */
	private static class_310 client;

	private Launcher() {}

	/** Starts a game without threads or clocks: mods (once per JVM), server, worlds, start events, one joined player. */
	public static Game boot() {
		initializeMods();
		if (client != null) client.disconnect(); // the previous game's client leaves (DISCONNECT)
		Recorder.clear();
		MinecraftServer server = new MinecraftServer(); // fires command registration
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
		server.addWorld(class_1937.field_25179, true);
		for (class_5321<class_1937> key : modDimensions()) server.addWorld(key, false);
		DataPack.addFeatures(server); // worldgen features from the mods' data
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
		return new Game(server, join(server, PLAYER_NAME, client), PLAYER_NAME, client);
	}

	/** A player joins the overworld standing on the grass at 0,0 (played by `playedBy` when given), then JOIN fires. */
	static class_3222 join(MinecraftServer server, String name, class_310 playedBy) {
		class_3218 overworld = server.method_30002();
		class_3222 player = new class_3222(server, overworld, name);
		player.method_5814(0.5, 64.0, 0.5);
		overworld.addPlayer(player);
		server.method_3760().add(player);
		connect(server, player, playedBy);
		return player;
	}

	/** `player`'s connection comes up (played by `playedBy` when given), then JOIN fires. */
	static void connect(MinecraftServer server, class_3222 player, class_310 playedBy) {
		if (playedBy != null) playedBy.join(player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, p -> Network.sendToClient(player, p), server);
	}

	/** The client, or null when the mods have no client half. */
	public static class_310 client() { return client; }

	/** Reads every fabric.mod.json on the classpath; calls `main` entry points, then the `client` ones whose class is present. */
	static synchronized void initializeMods() {
		if (modsInitialized) return;
		modsInitialized = true;
		try {
			List<JsonObject> mods = new ArrayList<>();
			for (Enumeration<URL> e = Launcher.class.getClassLoader().getResources("fabric.mod.json"); e.hasMoreElements(); ) {
				try (Reader r = new InputStreamReader(e.nextElement().openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(r).getAsJsonObject());
				}
			}
			for (JsonObject mod : mods) {
				for (String cls : entryPoints(mod, "main")) ((ModInitializer) newInstance(cls)).onInitialize();
			}
			for (JsonObject mod : mods) {
				for (String cls : entryPoints(mod, "client")) {
					Object client;
					try {
						client = newInstance(cls);
					} catch (ClassNotFoundException missing) {
						continue; // the client half isn't built
					}
					if (Launcher.client == null) startClient();
					((ClientModInitializer) client).onInitializeClient();
				}
			}
		} catch (Exception ex) {
			throw new IllegalStateException("mod initialization failed", ex);
		}
	}

	/** The client comes up: payloads the server sends its player reach the client's receivers at its next tick. */
	private static void startClient() {
		class_310 c = client = new class_310();
		Network.toClient = (player, payload) -> {
			if (player == c.serverPlayer) c.execute(() -> ClientPlayNetworking.deliver(payload, c));
		};
	}

	private static List<String> entryPoints(JsonObject mod, String kind) {
		List<String> out = new ArrayList<>();
		JsonObject eps = mod.getAsJsonObject("entrypoints");
		if (eps == null || !eps.has(kind)) return out;
		for (JsonElement e : eps.getAsJsonArray(kind)) {
			out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
		}
		return out;
	}

	private static Object newInstance(String cls) throws Exception {
		return Class.forName(cls).getDeclaredConstructor().newInstance();
	}

	/** Each dimension the mods' data lists: data/<ns>/dimension/<name>.json on the classpath (files or jars). */
	static List<class_5321<class_1937>> modDimensions() {
		List<class_5321<class_1937>> keys = new ArrayList<>();
		try {
			for (Enumeration<URL> e = Launcher.class.getClassLoader().getResources("data"); e.hasMoreElements(); ) {
				URL url = e.nextElement();
				List<String> paths = new ArrayList<>(); // "ns/dimension/name.json" below data/
				if (url.getProtocol().equals("file")) {
					Path root = Paths.get(url.toURI());
					try (Stream<Path> walk = Files.walk(root)) {
						walk.filter(Files::isRegularFile).forEach(p -> paths.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
					}
				} else if (url.getProtocol().equals("jar")) {
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					for (JarEntry entry : java.util.Collections.list(jar.entries())) {
						if (entry.getName().startsWith("data/")) paths.add(entry.getName().substring(5));
					}
				}
				for (String p : paths) {
					String[] parts = p.split("/");
					if (parts.length == 3 && parts[1].equals("dimension") && parts[2].endsWith(".json")) {
						String name = parts[2].substring(0, parts[2].length() - 5);
						keys.add(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655(parts[0], name)));
					}
				}
			}
		} catch (Exception ex) {
			throw new IllegalStateException("reading the mods' dimensions failed", ex);
		}
		return keys;
	}

	/** The game at 20 ticks a second; stdin lines are chat or '/'-commands; `stop` or end of input stops. */
	public static void main(String[] args) throws Exception {
		Recorder.echo = true;
		Game game = boot();
		boolean[] running = {true};
		Thread input = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) {
					String l = line.strip();
					if (l.equals("stop") || l.equals("/stop")) break;
					if (!l.isEmpty()) game.server.execute(() -> game.command(l));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			game.server.execute(() -> running[0] = false); // after the lines queued before it
		}, "stdin");
		input.setDaemon(true);
		input.start();
		long next = System.nanoTime();
		while (running[0]) {
			game.tick(1);
			next += 50_000_000L;
			long wait = next - System.nanoTime();
			if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
			else if (wait < -2_000_000_000L) next = System.nanoTime(); // far behind: don't rush to catch up
		}
		game.stop();
	}
}
