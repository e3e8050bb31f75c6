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
    public final Object o(int i, cn6 generatedMessage) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            Object[] objArr = {"", "", ProtoFieldTypes.INT};
            SmallMessage smallMessage = DEFAULT_INSTANCE;
            return new ProtoRawMessage(smallMessage, "", objArr);
        }
        if (i2 == 3) {
            return new SmallMessage();
        }
        if (i2 == 4) {
            return new SmallMessageBuilder(DEFAULT_INSTANCE);
        }
        if (i2 != 5) {
            return null;
        }
        return DEFAULT_INSTANCE;
    }
}
