package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A byte ordered data input stream backed by a data input stream that supports seek operations (an underlying stream that supports mark/reset).
 */
public final class SeekableDataInputStream extends OrderedDataInput {
    public SeekableDataInputStream(byte[] bytes) {
        super(bytes);
        // The mark is set at offset 0 with an unlimited read limit, so reset can always return to
        // the start.
        dataInput.mark(Integer.MAX_VALUE);
    }

    public SeekableDataInputStream(InputStream input) {
        super(input);

        // mark/reset is required, since backward seeks depend on reset.
        if (!input.markSupported()) {
            Logger2.throwWithMessage("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }

        dataInput.mark(Integer.MAX_VALUE);
    }

    /**
     * Seek (move) the backing input stream.
     */
    public final void seek(long offset) throws IOException {
        // Example: at position 100, seek(40) resets and skips 40, while seek(150) skips 50.
        if (position > offset) {
            // if the current position is > offset, reset the stream and then skip forward
            position = 0;
            dataInput.reset();
            skipFully((int) offset);
        } else {
            // otherwise, just keep skipping forward from the current position
            skipFully((int) (offset - position));
        }
    }
}
