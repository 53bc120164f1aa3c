// Stand-in host's data-pack reader: dimension -> biome -> placed feature -> configured feature -> registered feature, per world.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2960;
import net.minecraft.class_3031;
import net.minecraft.class_3037;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class DataPack {
	private DataPack() {}

	/** Each world whose dimension is in the mods' data gets the features its generator's biomes list, step by step. */
	public static void addFeatures(MinecraftServer server) {
		for (class_3218 world : server.worlds()) {
			JsonObject dimension = read(world.method_27983().method_29177(), "dimension");
			if (dimension == null) continue;
			for (class_2960 biomeId : biomes(dimension.getAsJsonObject("generator"))) {
				JsonObject biome = read(biomeId, "worldgen/biome");
				if (biome == null) continue; // the game's own biomes aren't in the mods' data
				for (JsonElement step : biome.getAsJsonArray("features"))
					for (JsonElement placed : step.getAsJsonArray()) addPlaced(world, placed);
			}
		}
	}

	/** The biomes whose features the generator places: a flat generator's one (when its features are on), a fixed biome source's one. */
	private static List<class_2960> biomes(JsonObject generator) {
		List<class_2960> out = new ArrayList<>();
		if (id(generator.get("type")).equals(class_2960.method_60656("flat"))) {
			JsonObject flat = generator.getAsJsonObject("settings");
			if (flat.has("features") && flat.get("features").getAsBoolean())
				out.add(flat.has("biome") ? id(flat.get("biome")) : class_2960.method_60656("plains"));
		} else if (generator.has("biome_source") && generator.getAsJsonObject("biome_source").has("biome")) {
			out.add(id(generator.getAsJsonObject("biome_source").get("biome")));
		}
		return out;
	}

	// A placed feature (id or inline) -> its configured feature (id or inline) -> the registered feature type, run once per chunk.
	// Placement modifiers aren't read: an empty list places the feature once at each chunk's corner, as the mod's data does.
	private static void addPlaced(class_3218 world, JsonElement placedRef) {
		JsonObject placed = resolve(placedRef, "worldgen/placed_feature");
		JsonObject configured = resolve(placed.get("feature"), "worldgen/configured_feature");
		class_2960 type = id(configured.get("type"));
		for (class_3031<?> feature : class_7923.field_41144)
			if (type.equals(class_7923.field_41144.method_10221(feature))) {
				add(world, feature);
				return;
			}
		throw new IllegalStateException("unregistered feature " + type);
	}

	// The stand-in's configs are unit codecs: any config object decodes to the codec's one value.
	private static <FC extends class_3037> void add(class_3218 world, class_3031<FC> feature) {
		world.addFeature(feature, feature.method_28627().unitValue());
	}

	private static JsonObject resolve(JsonElement ref, String folder) {
		if (ref.isJsonObject()) return ref.getAsJsonObject();
		JsonObject file = read(id(ref), folder);
		if (file == null) throw new IllegalStateException("missing " + folder + " " + ref.getAsString());
		return file;
	}

	private static class_2960 id(JsonElement e) {
		String s = e.getAsString();
		int colon = s.indexOf(':');
		return colon < 0 ? class_2960.method_60656(s) : class_2960.method_60655(s.substring(0, colon), s.substring(colon + 1));
	}

	/** data/<ns>/<folder>/<path>.json from the classpath, or null. */
	private static JsonObject read(class_2960 id, String folder) {
		String path = "data/" + id.method_12836() + "/" + folder + "/" + id.method_12832() + ".json";
		try (InputStream in = DataPack.class.getClassLoader().getResourceAsStream(path)) {
			return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (java.io.IOException ex) {
			throw new IllegalStateException("reading " + path, ex);
		}
	}
}
