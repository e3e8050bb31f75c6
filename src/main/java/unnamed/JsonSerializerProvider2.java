package unnamed;

public final class JsonSerializerProvider2 {
    /**
     * Always returns the shared SecondarySerializer instance.
     */
    public final SerialAdapter serializer() {
        return SecondarySerializer.INSTANCE;
    }
}
