// Stand-in for the game's item group (class_1761): name, icon and the entries its collector adds.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
	private final class_2561 name;
	private final Supplier<class_1799> icon;
	private final class_7914 collector;
	private List<class_1799> entries;

	private class_1761(class_2561 name, Supplier<class_1799> icon, class_7914 collector) {
		this.name = name; this.icon = icon; this.collector = collector;
	}

	public class_2561 method_7737() { return name; }
	public class_1799 method_7747() { return icon.get(); }

	/** The stacks shown in the tab, collected once. */
	public List<class_1799> method_47313() {
		if (entries == null) {
			List<class_1799> list = new ArrayList<>();
			// Unlike the game, this keeps every stack whatever its visibility and collects only
			// once; the game keeps search-tab-only stacks out of the tab.
			collector.method_47331(new class_8128(), (stack, visibility) -> list.add(stack));
			entries = list;
		}
		return entries;
	}

	public static final class class_8128 {}

	public enum class_7705 { field_40191, field_40192, field_40193 }

	@FunctionalInterface
	public interface class_7914 { void method_47331(class_8128 context, class_7704 entries); }

	@FunctionalInterface
	public interface class_7704 {
		void method_45417(class_1799 stack, class_7705 visibility);
		default void method_45421(class_1792 item) { method_45417(new class_1799(item), class_7705.field_40191); }
		default void method_45420(class_1799 stack) { method_45417(stack, class_7705.field_40191); }
	}

	public static class class_7913 {
		private class_2561 name = class_2561.method_43473();
		private Supplier<class_1799> icon = () -> class_1799.field_8037;
		private class_7914 collector = (c, e) -> {};

		public class_7913 method_47321(class_2561 name) { this.name = name; return this; }
		public class_7913 method_47320(Supplier<class_1799> icon) { this.icon = icon; return this; }
		public class_7913 method_47317(class_7914 collector) { this.collector = collector; return this; }
		public class_1761 method_47324() { return new class_1761(name, icon, collector); }
	}
}
