/*
 * One implementation serves one message type and acts on messages it is handed. It makes an empty
 * instance, fills one from another message, a reader or a byte range, and sizes, writes, hashes
 * and compares messages. Only writeTo declares a checked IOException.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzadf;
import com.google.android.gms.internal.measurement.zzadu;

import java.io.IOException;

/**
 * Per-message-type operations. Message arguments are plain Objects, so each implementation casts
 * them to its own message class.
 */
public interface ProtoSchema {
    void mergeFrom(Object message, Object otherMessage);

    void makeImmutable(Object message);

    void mergeFromReader(Object message, ProtoReader reader, zzadf extensionRegistryLite);

    boolean isEqual(zzadu first, zzadu second);

    void mergeFromBytes(Object message, byte[] data, int position, int limit, ParserOptions arrayDecoders$Registers);

    boolean isInitialized(Object message);

    Object newInstance();

    int computeHashCode(zzadu message);

    int getSerializedSize(zzadu message);

    void writeTo(Object message, ProtoWriter writer) throws IOException;
}
