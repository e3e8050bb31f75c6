/*
 * Adapts three kinds of handler to one three-argument callback, with the action chosen by a kind
 * byte fixed at construction. Kind 0 passes the throwable to a callback. Kind 1 clears the
 * continuation's owner field and unlocks it. Any other kind disposes a handle. Each returns Unit
 * and leaves the other arguments unused.
 */
package unnamed;

public final class CancelHandlerLambda implements SuspendFunction3 {
    /**
     * 0, 1 or anything else; picks both the branch in invoke and the type that target is cast to.
     */
    public final byte kind;
    public final Object target;

    /**
     * The coroutine parent is not stored; this constructor always selects kind 1 with the
     * continuation as target.
     */
    public CancelHandlerLambda(CancellableContinuation continuation, CoroutineParent coroutineParent) {
        this.kind = 1;
        this.target = continuation;
    }

    public CancelHandlerLambda(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // SuspendFunction3
    public final Object invoke(Object p1, Object p2, Object p3) {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    Callback callback = (Callback) target;
                    Throwable cause = (Throwable) p1;
                    CompletionContext context = (CompletionContext) p3;
                    callback.invoke(cause);
                    return unit;
                }
            case 1:
                {
                    CancellableContinuation continuation = (CancellableContinuation) target;
                    Throwable cause = (Throwable) p1;
                    Unit value = (Unit) p2;
                    CompletionContext context = (CompletionContext) p3;
                    CancellableContinuation.ownerField.set(continuation, null);
                    continuation.unlock(null);
                    return unit;
                }
            // Any kind other than 0 or 1 ends up here, so target must then be a DisposableHandle
            // or the cast fails.
            default:
                {
                    DisposableHandle handle = (DisposableHandle) target;
                    Throwable cause = (Throwable) p1;
                    Unit value = (Unit) p2;
                    CompletionContext context = (CompletionContext) p3;
                    handle.dispose();
                    return unit;
                }
        }
    }
}
