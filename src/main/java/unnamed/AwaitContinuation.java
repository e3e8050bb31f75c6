/*
 * Continuation tied to a deferred job that, when asked for a cancellation cause, prefers the
 * deferred job's own failure over the given job's cancellation exception.
 */
package unnamed;

public final class AwaitContinuation extends CancellableContinuationBase {
    public final JobHandle deferred;

    public AwaitContinuation(SuspendContinuation continuation, JobHandle deferred) {
        super(1, continuation);
        this.deferred = deferred;
    }

    @Override
    public final String nodeName() {
        return "AwaitContinuation";
    }

    @Override
    public final Throwable getCause(JobHandle job) {
        // Order of preference: a finishing state's root cause first, then a failed completion's
        // cause, and only then job.getCancellationException().
        Object state = this.deferred.getState();
        if (state instanceof FinishingState) {
            Throwable rootCause = ((FinishingState) state).rootCause();
            if (rootCause != null) return rootCause;
        }
        if (state instanceof FailedCompletion) return ((FailedCompletion) state).cause;
        return job.getCancellationException();
    }
}
