/*
 * Generated message class whose shared default instance is registered at class load. dynamicMethod
 * dispatches on its code: 1 returns the memoized initialization flag, 3 builds raw message info, 4
 * a new instance, 5 a ProtoTemplate, and 6 the default instance. Any other code stores 0 when
 * message is null, else 1, in that flag and returns null.
 */
package unnamed;

public final class ProtoMessage extends GeneratedMessage implements ProtoMessageType {
    private static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();
    private int zza;
    private MessageValue zze;
    private MessageList zzf;
    /**
     * The flag stays 2 until a call with an unlisted code sets it to 0 or 1.
     */
    private byte memoizedIsInitialized = 2;

    static {
        GeneratedMessage.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, GeneratedMessage message) {
        int i = method - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            this.memoizedIsInitialized = message == null ? (byte) 0 : (byte) 1;
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ProtoTemplate(DEFAULT_INSTANCE);
                }
                return new ProtoMessage();
            }
            Object[] r = new Object[]{"", "", ""};
            return new ProtoRawMessage(DEFAULT_INSTANCE, "", r);
        }
        return Byte.valueOf(this.memoizedIsInitialized);
    }
}
