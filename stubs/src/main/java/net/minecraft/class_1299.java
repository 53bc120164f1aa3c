// Stand-in for the game's entity type (class_1299): a factory, dimensions and a name; vanilla types the mod names.
package net.minecraft;

public class class_1299<T extends class_1297> {
	/**
	 * Every type built here keeps the default tracking range of 5, while the game gives cats,
	 * drowned and dropped items their own ranges.
	 */
	public static final class_1299<class_1451> field_16281 = vanilla("cat", class_1451::new, class_1311.field_6294, 0.6F, 0.7F);
	public static final class_1299<class_1551> field_6123 = vanilla("drowned", class_1551::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1542> field_6052 = vanilla("item", class_1542::new, class_1311.field_17715, 0.25F, 0.25F);
	public static final class_1299<class_1657> field_6097 = new class_1299<>(null, class_1311.field_17715, 0.6F, 1.8F, "minecraft:player");

	private final class_4049<T> factory;
	private final class_1311 group;
	final float width, height;
	private final String name;
	private int trackingRange = 5;

	class_1299(class_4049<T> factory, class_1311 group, float width, float height, String name) {
		this.factory = factory; this.group = group; this.width = width; this.height = height; this.name = name;
	}

	private static <T extends class_1297> class_1299<T> vanilla(String id, class_4049<T> f, class_1311 g, float w, float h) {
		return new class_1299<>(f, g, w, h, "minecraft:" + id);
	}

	/** A fresh entity of this type in the world, or null when the type can't be made that way. */
	public T method_5883(class_1937 world) { return factory == null ? null : factory.method_18384(this, world); }
	public class_1311 method_5891() { return group; }
	public float method_17685() { return width; }
	public float method_17686() { return height; }
	public int method_18387() { return trackingRange; }
	/** "entity.<namespace>.<path>" */
	public String method_5882() { return "entity." + name.replace(':', '.'); }
	public class_2561 method_5897() { return class_2561.method_43471(method_5882()); }
	@Override public String toString() { return name; }

	@FunctionalInterface
	public interface class_4049<T extends class_1297> {
		T method_18384(class_1299<T> type, class_1937 world);
	}

	public static class class_1300<T extends class_1297> {
		private final class_4049<T> factory;
		private final class_1311 group;
		private float width = 0.6F, height = 1.8F;
		private int trackingRange = 5;

		private class_1300(class_4049<T> factory, class_1311 group) { this.factory = factory; this.group = group; }

		public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) { return new class_1300<>(factory, group); }
		public class_1300<T> method_17687(float width, float height) { this.width = width; this.height = height; return this; }
		public class_1300<T> method_27299(int range) { this.trackingRange = range; return this; }
		public class_1299<T> method_5905(String id) {
			class_1299<T> t = new class_1299<>(factory, group, width, height, id);
			t.trackingRange = trackingRange;
			return t;
		}
	}
}
