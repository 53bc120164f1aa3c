// Stand-in for DataFixerUpper's MapCodec: the mod only names the type; unit codecs carry a value.
package com.mojang.serialization;

import java.util.function.Supplier;

public interface MapCodec<A> {
	// host-only: the value a unit codec decodes to
	A unitValue();

	static <A> MapCodec<A> unit(Supplier<A> value) { return value::get; }
	default Codec<A> codec() { return this::unitValue; }
}
