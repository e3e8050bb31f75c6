/*
 * Sends each string either through the base writer's write or straight to the sink's append,
 * chosen by the forward flag fixed at construction.
 */
package unnamed;

public final class ConditionalWriter extends WriterBase {
    public final boolean forward;

    public ConditionalWriter(StringSink sink, boolean forward) {
        super(sink, (byte) 1);
        this.forward = forward;
    }

    @Override
    public void write(String value) {
        // getClass makes a null value fail with NullPointerException before either path runs.
        value.getClass();
        if (this.forward) {
            super.write(value);
            return;
        }
        StringSink sink = (StringSink) this.sink;
        sink.append(value);
    }

}
