/*
 * Returns the shared PrimarySerializer instance as this type's serializer on every call.
 */
package unnamed;

public final class JsonSerializerProvider {
    public final SerialAdapter serializer() {
        return PrimarySerializer.INSTANCE;
    }
}
