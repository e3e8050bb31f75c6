/*
 * Task entry ordered so that entries without flag 4 come first, then by earlier time, then by
 * lower sequence number.
 */
package unnamed;

public final class PriorityEntry extends TimedTaskBase implements Comparable {
    public long sequenceNumber;

    public PriorityEntry(int options) {
        super(options);
    }

    @Override // Comparable
    public final int compareTo(Object other) {
        PriorityEntry otherEntry = (PriorityEntry) other;
        int result = -1;
        // Flag 4 outranks time: an entry with it sorts after one without, whatever their times.
        if (isFlagSet(4) != otherEntry.isFlagSet(4)) {
            if (isFlagSet(4)) {
                return 1;
            }
            return -1;
        }
        // Only the sign of the difference is used; a tie on both time and sequence gives 0.
        long cmp = this.time - otherEntry.time;
        if (cmp == 0) {
            cmp = this.sequenceNumber - otherEntry.sequenceNumber;
            if (cmp == 0) {
                result = 0;
            }
        }
        if (cmp > 0) {
            return 1;
        }
        return result;
    }
}
