/*
 * Matches the factory type of AssetDatabaseHelper's registry: kind 9 builds a ChordDatabase from
 * the context given, and any other kind throws IllegalStateException only when invoked.
 */
package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function1;

/**
 * Makes the registered instance of a database class from a context (AssetDatabaseHelper's
 * registry). Kind 9 makes the chords database.
 */
public final class InstanceFactory implements Function1<Context, AssetDatabaseHelper> {
	public final byte kind;

	public InstanceFactory(byte kind) {
		this.kind = kind;
	}

	@Override
	public AssetDatabaseHelper invoke(Context context) {
		if (kind == 9) {
			return new ChordDatabase(context);
		}
		throw new IllegalStateException("No factory of kind " + kind);
	}
}
