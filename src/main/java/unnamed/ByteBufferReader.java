/*
 * Adapts a ByteBuffer to two interfaces. As a header reader, it reads unsigned bytes, big-endian
 * shorts, bulk byte runs and skips from the buffer's current position, and each call advances that
 * position. As a digest updater, the no-argument constructor's eight-byte scratch buffer
 * serialises a Long that is fed to a MessageDigest right after the key bytes.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader$EndOfFileException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

public final class ByteBufferReader implements HeaderReader, DigestUpdater {
    public final ByteBuffer buffer;

    public ByteBufferReader(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    public ByteBufferReader() {
        this.buffer = ByteBuffer.allocate(8);
    }


    @Override
    public void updateDigest(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        Long number = (Long) value;

        messageDigest.update(keyBytes);
        // The one scratch buffer is shared by every call, hence the lock. Resetting the position
        // to 0 makes putLong fill all eight bytes, so array() returns exactly the encoded value.
        synchronized (this.buffer) {
            ((Buffer) this.buffer).position(0);
            messageDigest.update(this.buffer.putLong(number.longValue()).array());
        }
    }

    @Override
    public int readUnsignedShort() throws DefaultImageHeaderParser$Reader$EndOfFileException {
        int high = this.readUnsignedByte();
        int low = this.readUnsignedByte();

        // High byte first: reading 0x12 then 0x34 gives 0x1234.
        return high << 8 | low;
    }

    @Override
    public int read(int length, byte[] buffer) {
        ByteBuffer byteBuffer = this.buffer;

        int count = Math.min(length, byteBuffer.remaining());
        // Returns -1 both at end of buffer and when length is 0; otherwise it copies at most the
        // remaining bytes.
        if (count == 0) {
            return -1;
        }

        byteBuffer.get(buffer, 0, count);
        return count;
    }

    @Override
    public short readUnsignedByte() throws DefaultImageHeaderParser$Reader$EndOfFileException {
        ByteBuffer buffer = this.buffer;
        if (buffer.remaining() < 1) {

            throw new DefaultImageHeaderParser$Reader$EndOfFileException();
        }

        // Masking with 255 turns a signed byte such as -1 into 255.
        return (short) (buffer.get() & 255);
    }

    @Override
    public long skip(long skipAmount) {
        ByteBuffer buffer = this.buffer;
        // The skip is clamped to the bytes remaining, and the returned value is the amount
        // actually skipped.
        int min = (int) Math.min(buffer.remaining(), skipAmount);
        int position = buffer.position();
        ((Buffer) buffer).position(position + min);
        return min;
    }
}
