// Stand-in for the loader's global property store that Mixin keeps its shared state in: a plain map.
package standin.mixin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

/**
 * Keeps Mixin's shared properties in one synchronized map, where each name becomes a record key,
 * so equal names reach the same value.
 */
public class StandinGlobalProperties implements IGlobalPropertyService {
	private record Key(String name) implements IPropertyKey {}
	private final Map<IPropertyKey, Object> values = Collections.synchronizedMap(new HashMap<>());

	@Override public IPropertyKey resolveKey(String name) { return new Key(name); }
	@SuppressWarnings("unchecked")
	@Override public <T> T getProperty(IPropertyKey key) { return (T) values.get(key); }
	@Override public void setProperty(IPropertyKey key, Object value) { values.put(key, value); }
	@SuppressWarnings("unchecked")
	@Override public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) values.getOrDefault(key, defaultValue); }
	@Override public String getPropertyString(IPropertyKey key, String defaultValue) {
		Object value = values.get(key);
		return value != null ? value.toString() : defaultValue;
	}
}
