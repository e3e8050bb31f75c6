/*
 * Wraps a delegate seek map and adds the offset source's value to the position of both seek points
 * it returns, keeping their times unchanged. The offset is read on every call, so later changes to
 * it apply to later seeks.
 */
package unnamed;

public final class ShiftedSeekExtractor extends SeekExtractor {
    public final OffsetSource offsetSource;
    public final SeekMap delegate;

    public ShiftedSeekExtractor(OffsetSource offsetSource, SeekMap originalSeekMap, SeekMap delegate) {
        super(originalSeekMap);
        this.offsetSource = offsetSource;
        this.delegate = delegate;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        SeekPoints delegatePoints = this.delegate.getSeekPoints(timeUs);
        SeekPoint first = delegatePoints.first;
        // For example, a delegate point at position 1000 with an offset of 200 becomes position
        // 1200 at the same time.
        long offsetUs = this.offsetSource.offsetUs;
        SeekPoint shiftedFirst = new SeekPoint(first.timeUs, first.position + offsetUs);
        SeekPoint second = delegatePoints.second;
        SeekPoint shiftedSecond = new SeekPoint(second.timeUs, second.position + offsetUs);
        return new SeekPoints(shiftedFirst, shiftedSecond);
    }
}
