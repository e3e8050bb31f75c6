/*
 * Runs a one-argument callback whose behaviour is picked by the kind byte. Kinds 0, 1 and 2 treat
 * the target as a job and cancel it. Any other kind treats the target as a continuation and
 * resumes it with the unit value. Every path returns unit.
 */
package unnamed;

public final class ContinuationHandler implements UnaryAction {
    public final byte kind;
    public final Object target;

    public ContinuationHandler(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object param) {
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.kind) {
            case 0: {
                // The parameter must be a Throwable or null, because every branch casts it.
                Throwable cause = (Throwable) param;
                CancellableJob job = (CancellableJob) this.target;
                job.cancel();
                return unit;
            }
            case 1: {
                Throwable cause = (Throwable) param;
                CancellableJob job = (CancellableJob) this.target;
                job.cancel();
                return unit;
            }
            case 2: {
                Throwable cause = (Throwable) param;
                CancellableJob job = (CancellableJob) this.target;
                job.cancel();
                return unit;
            }
            // Every kind outside 0 to 2 lands here, including negative bytes, so the target must
            // be a ResumableContinuation or the cast throws ClassCastException.
            default: {
                Throwable cause = (Throwable) param;
                ResumableContinuation continuation = (ResumableContinuation) this.target;
                continuation.resumeWith(unit);
                return unit;
            }
        }
    }

}
