// Stand-in for DataFixerUpper's Codec: the mod only names the type; unit codecs carry a value.
package com.mojang.serialization;

import java.util.function.Supplier;

public interface Codec<A> {
	// host-only: the value a unit codec decodes to
	A unitValue();

	static <A> Codec<A> unit(Supplier<A> value) { return value::get; }
}
