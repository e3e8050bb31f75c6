/*
 * Minimal message type with one shared default instance whose o method maps a selector the same
 * way ConfigMessage does, but keeps no initialization state.
 */
package unnamed;

public final class SmallMessage extends cn6 implements ProtoMessageType {
    private static final SmallMessage DEFAULT_INSTANCE;
    private int bitField;
    private int memoizedSerializedSize = -1;

    static {
        SmallMessage smallMessage = new SmallMessage();
        DEFAULT_INSTANCE = smallMessage;
        cn6.h(SmallMessage.class, smallMessage);
    }

    @Override
    public final Object o(int method, cn6 generatedMessage) {
        int i = method - 1;
        if (i == 0) {
            // Selector 1 always reports 1, since nothing is memoized here.
            return (byte) 1;
        }
        if (i == 2) {
            Object[] objects = {"", "", ProtoFieldTypes.INT};
            return new ProtoRawMessage(DEFAULT_INSTANCE, "", objects);
        }
        if (i == 3) {
            return new SmallMessage();
        }
        if (i == 4) {
            return new SmallMessageBuilder(DEFAULT_INSTANCE);
        }
        // Selector 2 and any unknown selector return null without changing any field.
        if (i != 5) {
            return null;
        }
        return DEFAULT_INSTANCE;
    }
}
