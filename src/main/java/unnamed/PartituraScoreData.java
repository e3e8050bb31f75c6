/*
 * Value holder for score data with final references: note and notation event lists, a lesson index
 * list, the timeline length in milliseconds, two per-measure maps, a string count and pad styles.
 * equals, hashCode and toString cover all eight fields. notationEvents is the only field compared
 * and hashed null-safely.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PartituraScoreData {
    public final ArrayList noteEvents;
    public final ArrayList lessonIndexByPartituraOffset;
    /**
     * Because this is a double, equals uses Double.compare. As a result, NaN equals NaN and 0.0
     * differs from -0.0.
     */
    public final double timelineDurationMs;
    public final Map beatsPerMeasureByMeasure;
    public final Map denominatorByMeasure;
    /**
     * The only field that may be null: equals uses Intrinsics.areEqual, and hashCode maps null to
     * 0.
     */
    public final List notationEvents;
    public final int stringCount;
    public final Map padStyles;

    public PartituraScoreData(ArrayList noteEvents, ArrayList lessonIndexByPartituraOffset, double timelineDurationMs, Map beatsPerMeasureByMeasure, Map denominatorByMeasure, ArrayList notationEvents, int stringCount, Map padStyles) {
        this.noteEvents = noteEvents;
        this.lessonIndexByPartituraOffset = lessonIndexByPartituraOffset;
        this.timelineDurationMs = timelineDurationMs;
        this.beatsPerMeasureByMeasure = beatsPerMeasureByMeasure;
        this.denominatorByMeasure = denominatorByMeasure;
        this.notationEvents = notationEvents;
        this.stringCount = stringCount;
        this.padStyles = padStyles;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PartituraScoreData)) {
            return false;
        }
        PartituraScoreData partituraScoreData = (PartituraScoreData) other;
        // Fields are compared in declaration order with &&, so the first mismatch ends the check.
        // Lists and maps compare by content, and stringCount compares by value.
        return this.noteEvents.equals(partituraScoreData.noteEvents) && this.lessonIndexByPartituraOffset.equals(partituraScoreData.lessonIndexByPartituraOffset) && Double.compare(this.timelineDurationMs, partituraScoreData.timelineDurationMs) == 0 && this.beatsPerMeasureByMeasure.equals(partituraScoreData.beatsPerMeasureByMeasure) && this.denominatorByMeasure.equals(partituraScoreData.denominatorByMeasure) && Intrinsics.areEqual(this.notationEvents, partituraScoreData.notationEvents) && this.stringCount == partituraScoreData.stringCount && this.padStyles.equals(partituraScoreData.padStyles);
    }

    @Override
    public final int hashCode() {
        // Folds field hashes in declaration order, mostly as (hash + field) * 31.
        // lessonIndexByPartituraOffset and stringCount go through helper steps, and padStyles is
        // added last without a further multiply.
        int hash = this.noteEvents.hashCode() * 31;
        hash = HashMixer.mix(this.lessonIndexByPartituraOffset, hash, 31);
        hash = (Double.hashCode(this.timelineDurationMs) + hash) * 31;
        hash = (this.beatsPerMeasureByMeasure.hashCode() + hash) * 31;
        hash = (this.denominatorByMeasure.hashCode() + hash) * 31;
        List notationEvents = this.notationEvents;
        hash = (hash + (notationEvents == null ? 0 : notationEvents.hashCode())) * 31;
        hash = HashSteps.step(this.stringCount, hash);
        return this.padStyles.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return "PartituraScoreData(noteEvents=" + this.noteEvents + ", lessonIndexByPartituraOffset=" + this.lessonIndexByPartituraOffset + ", timelineDurationMs=" + this.timelineDurationMs + ", beatsPerMeasureByMeasure=" + this.beatsPerMeasureByMeasure + ", denominatorByMeasure=" + this.denominatorByMeasure + ", notationEvents=" + this.notationEvents + ", stringCount=" + this.stringCount + ", padStyles=" + this.padStyles + ")";
    }
}
