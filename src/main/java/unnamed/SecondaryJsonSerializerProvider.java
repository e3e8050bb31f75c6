/*
 * Holds no state, so any instance serves as well as another.
 */
package unnamed;

public final class SecondaryJsonSerializerProvider {
    /**
     * Always returns the shared SecondarySerializer instance.
     */
    public final SerialAdapter serializer() {
        return SecondarySerializer.INSTANCE;
    }
}
