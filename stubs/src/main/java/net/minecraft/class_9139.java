// Stand-in for the game's packet codec (class_9139): encode to / decode from a buffer.
package net.minecraft;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Only encode, decode and the static builders below exist here; the game's codec also has instance
 * helpers such as xmap and collect, and tuple builders for four and five fields.
 */
public interface class_9139<B, V> {
	V decode(B buf);
	void encode(B buf, V value);

	// host-only: codec from an encoder and a decoder
	static <B, V> class_9139<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
		return new class_9139<>() {
			public V decode(B buf) { return decoder.apply(buf); }
			public void encode(B buf, V value) { encoder.accept(buf, value); }
		};
	}

	// writes nothing, always decodes to value
	static <B, V> class_9139<B, V> method_56431(V value) {
		return of((buf, v) -> {
			if (!Objects.equals(v, value)) throw new IllegalStateException("Can't encode '" + v + "', expected '" + value + "'");
		}, buf -> value);
	}

	static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> c1, Function<C, T1> f1, Function<T1, C> to) {
		return of((buf, v) -> c1.encode(buf, f1.apply(v)), buf -> to.apply(c1.decode(buf)));
	}

	static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> c1, Function<C, T1> f1,
			class_9139<? super B, T2> c2, Function<C, T2> f2, BiFunction<T1, T2, C> to) {
		return of((buf, v) -> { c1.encode(buf, f1.apply(v)); c2.encode(buf, f2.apply(v)); },
				buf -> to.apply(c1.decode(buf), c2.decode(buf)));
	}

	static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> c1, Function<C, T1> f1,
			class_9139<? super B, T2> c2, Function<C, T2> f2, class_9139<? super B, T3> c3, Function<C, T3> f3, Fn3<T1, T2, T3, C> to) {
		return of((buf, v) -> { c1.encode(buf, f1.apply(v)); c2.encode(buf, f2.apply(v)); c3.encode(buf, f3.apply(v)); },
				buf -> { T1 a = c1.decode(buf); T2 b = c2.decode(buf); return to.apply(a, b, c3.decode(buf)); });
	}

	static <B, C, T1, T2, T3, T4, T5, T6> class_9139<B, C> method_58025(class_9139<? super B, T1> c1, Function<C, T1> f1,
			class_9139<? super B, T2> c2, Function<C, T2> f2, class_9139<? super B, T3> c3, Function<C, T3> f3,
			class_9139<? super B, T4> c4, Function<C, T4> f4, class_9139<? super B, T5> c5, Function<C, T5> f5,
			class_9139<? super B, T6> c6, Function<C, T6> f6, Fn6<T1, T2, T3, T4, T5, T6, C> to) {
		return of((buf, v) -> {
			c1.encode(buf, f1.apply(v)); c2.encode(buf, f2.apply(v)); c3.encode(buf, f3.apply(v));
			c4.encode(buf, f4.apply(v)); c5.encode(buf, f5.apply(v)); c6.encode(buf, f6.apply(v));
		}, buf -> {
			T1 a = c1.decode(buf); T2 b = c2.decode(buf); T3 c = c3.decode(buf);
			T4 d = c4.decode(buf); T5 e = c5.decode(buf);
			return to.apply(a, b, c, d, e, c6.decode(buf));
		});
	}

	/**
	 * The game's builders take the datafixerupper Function3 and Function6 types instead of these
	 * nested interfaces.
	 */
	interface Fn3<A, B, C, R> { R apply(A a, B b, C c); }
	interface Fn6<A, B, C, D, E, F, R> { R apply(A a, B b, C c, D d, E e, F f); }
}
