/*
 * Immutable value holder for a background action type and two extension bundles, with equality,
 * hash and text all built from the three fields.
 */
package unnamed;

public final class BackgroundAnalyticsEventData {

	public final BackgroundActionType backgroundActionType;
	public final ExtensionsBundle extensions;
	public final ExtensionsBundle playExtensions;

	public BackgroundAnalyticsEventData(BackgroundActionType backgroundActionType,
			ExtensionsBundle extensions, ExtensionsBundle playExtensions) {
		this.backgroundActionType = backgroundActionType;
		this.extensions = extensions;
		this.playExtensions = playExtensions;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof BackgroundAnalyticsEventData) {
			BackgroundAnalyticsEventData that = (BackgroundAnalyticsEventData) o;
			// All three fields must be non-null, since each is dereferenced here and in hashCode.
			return this.backgroundActionType.equals(that.backgroundActionType)
					&& this.extensions.equals(that.extensions)
					&& this.playExtensions.equals(that.playExtensions);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Mixes the fields in order: the result is (((1000003 ^ a) * 1000003) ^ b) * 1000003 ^ c,
		// where a, b and c are the field hashes, and int overflow wraps.
		int h = 1;
		h *= 1000003;
		h ^= this.backgroundActionType.hashCode();
		h *= 1000003;
		h ^= this.extensions.hashCode();
		h *= 1000003;
		h ^= this.playExtensions.hashCode();
		return h;
	}

	@Override
	public String toString() {
		return "BackgroundAnalyticsEventData{"
				+ "backgroundActionType=" + backgroundActionType + ", "
				+ "extensions=" + extensions + ", "
				+ "playExtensions=" + playExtensions
				+ "}";
	}

}
