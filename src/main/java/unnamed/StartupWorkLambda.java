/*
 * Coroutine body with three variants chosen by kind, each run against a main activity. Kind 0
 * creates the app's protected data directory and runs app initialization. Kind 1 cancels two named
 * scheduled jobs and then schedules and starts a background sync. Other kinds build a task runner
 * and return it wrapped in a result. Kinds 0 and 1 swallow failures, and the last kind captures a
 * failure as a value.
 */
package unnamed;

import br.com.dalvelio.realbass.MainActivity;

public final class StartupWorkLambda extends SuspendLambda implements SuspendFunction2 {
    /**
     * Set only by create, from the value passed in, before invokeSuspend reads it.
     */
    public Object scope;
    public final byte kind;
    public final MainActivity activity;

    public StartupWorkLambda(MainActivity activity, Continuation completion, byte kind) {
        super(2, completion);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (this.kind) {
            case 0:
                {
                    StartupWorkLambda lambda = new StartupWorkLambda(this.activity, completion, (byte) 0);
                    lambda.scope = value;
                    return lambda;
                }
            case 1:
                {
                    StartupWorkLambda lambda = new StartupWorkLambda(this.activity, completion, (byte) 1);
                    lambda.scope = value;
                    return lambda;
                }
            default:
                {
                    StartupWorkLambda lambda = new StartupWorkLambda(this.activity, completion, (byte) 2);
                    lambda.scope = value;
                    return lambda;
                }
        }
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        Unit unit = Unit.INSTANCE;
        // Kinds 0 and 1 discard the body's result and return Unit; other kinds return the wrapped
        // result from invokeSuspend.
        switch (this.kind) {
            case 0:
                ((StartupWorkLambda) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(unit);
                return unit;
            case 1:
                ((StartupWorkLambda) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(unit);
                return unit;
            default:
                return ((StartupWorkLambda) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(unit);
        }
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        CoroutineScope scope = (CoroutineScope) this.scope;
        switch (this.kind) {
            case 0:
                // Rethrows if the coroutine was resumed with a failure.
                ResultKt.throwOnFailure($result);
                try {
                    // Any throwable from creating the directory or initializing is caught and
                    // ignored, so kind 0 always returns Unit.
                    new AppDataDir(activity).getProtectedDir().mkdirs();
                    // static read; the value itself is unused
                    int unused = StartupConfig.value;
                    AppInitializer.initialize(activity);
                } catch (Throwable th) {
                }
                return unit;
            case 1:
                ResultKt.throwOnFailure($result);
                try {
                    // This try is separate from the next, so a failure while cancelling the jobs
                    // still lets the sync start.
                    WorkScheduler.cancel(activity, "flush_likes_worker");
                    WorkScheduler.cancel(activity, "flush_ranking_worker");
                } catch (Throwable th2) {
                }
                try {
                    BackgroundSync sync = new BackgroundSync(activity);
                    sync.schedule();
                    sync.start();
                } catch (Throwable th3) {
                }
                return unit;
            default:
                {
                    ResultKt.throwOnFailure($result);
                    Object result;
                    try {
                        // For one specific package name, the two status fields are set before the
                        // runner is built.
                        if (StringUtils.areEqual(activity.getPackageName(), "com.example.electropads")) {
                            Dns.annualStatus = "new-annual-ok";
                            Dns.annualDaysFreeStatus = "new-annual-daysfree-ok";
                        }
                        result = new TaskRunner(activity, new ActionCallback(activity, (byte) 4));
                    } catch (Throwable error) {
                        // A throwable becomes a failure value instead of propagating, so callers
                        // check the wrapper.
                        result = new FailureResult(error);
                    }
                    return new ResultWrapper(result);
                }
        }
    }
}
