/*
 * Message type with one shared default instance; its o method maps an integer selector to the
 * memoized initialization byte, a ProtoRawMessage over the default instance, a fresh instance, a
 * ConfigMessageBuilder, or the default instance itself.
 */
package unnamed;

public final class ConfigMessage extends cn6 implements ProtoMessageType {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private byte memoizedIsInitialized = 2;
    private String name_ = "";
    private String label_ = "";
    private nn6 items_ = ProtoLists.EMPTY;
    private nn6 extras = items_;
    private int bitField;
    private Settings settings;
    private Schedule schedule;
    private Options options;

    static {
        // Built once at class load and shared by selectors 3, 5 and 6.
        ConfigMessage configMessage = new ConfigMessage();
        DEFAULT_INSTANCE = configMessage;
        cn6.h(ConfigMessage.class, configMessage);
    }

    @Override
    public final Object o(int method, cn6 generatedMessage) {
        int ordinal = method - 1;
        if (ordinal == 0) {
            return Byte.valueOf(this.memoizedIsInitialized);
        }
        if (ordinal == 2) {
            Object[] objects = {"", "", "", "", "", "", ItemType.class, "", ""};
            return new ProtoRawMessage(DEFAULT_INSTANCE, "", objects);
        }
        if (ordinal == 3) {
            return new ConfigMessage();
        }
        if (ordinal == 4) {
            return new ConfigMessageBuilder(DEFAULT_INSTANCE);
        }
        // Selector 2 and any selector outside 1 to 6 land here, replacing the initial 2 with 0
        // when generatedMessage is null and 1 otherwise, then returning null.
        if (ordinal != 5) {
            this.memoizedIsInitialized = generatedMessage == null ? (byte) 0 : (byte) 1;
            return null;
        }
        return DEFAULT_INSTANCE;
    }
}
