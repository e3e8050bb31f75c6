package unnamed;

/**
 * Kinds 0 to 2 cancel the target job. Every other kind resumes the target continuation with the
 * unit value. The Throwable argument is cast but never used.
 */
public final class ContinuationHandler implements UnaryAction {
    public final byte kind;
    public final Object target;

    public ContinuationHandler(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object param) {
        byte k = this.kind;
        UnitValue u = UnitValue.INSTANCE;
        switch (k) {
            case 0: {
                Throwable it = (Throwable) param;
                CancellableJob cj = (CancellableJob) this.target;
                cj.cancel();
                return u;
            }
            case 1: {
                Throwable it = (Throwable) param;
                CancellableJob cj = (CancellableJob) this.target;
                cj.cancel();
                return u;
            }
            case 2: {
                Throwable it = (Throwable) param;
                CancellableJob cj = (CancellableJob) this.target;
                cj.cancel();
                return u;
            }
            default: {
                Throwable it = (Throwable) param;
                ResumableContinuation k2 = (ResumableContinuation) this.target;
                k2.resumeWith(u);
                return u;
            }
        }
    }

}
