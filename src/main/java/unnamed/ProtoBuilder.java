/*
 * Builder for a protobuf message type. clone returns copyBuilder(), and getDefaultInstanceForType
 * returns the inherited defaultInstance field.
 */
package unnamed;

public final class ProtoBuilder extends MessageBuilder implements DefaultInstanceProvider {
    @Override
    public final Object clone() {
        return copyBuilder();
    }

    @Override
    public final com.google.crypto.tink.shaded.protobuf.d getDefaultInstanceForType() {
        return this.defaultInstance;
    }

    public ProtoBuilder(com.google.crypto.tink.shaded.protobuf.d defaultInstance) {
        super(defaultInstance);
    }
}
