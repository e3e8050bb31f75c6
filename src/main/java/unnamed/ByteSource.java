/*
 * Closeable source that reads bytes into a SegmentBuffer and reports a timeout.
 */
package unnamed;

import java.io.Closeable;

public interface ByteSource extends Closeable {
    long read(SegmentBuffer sink, long byteCount);

    IoTimeout timeout();
}
