/*
 * Runnable that releases the task stored in a holder when run.
 */
package unnamed;

public final class ReleaseTask implements Runnable {
    public final byte type;
    public final TaskHolder holder;

    public ReleaseTask(TaskHolder holder, byte type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Both type values take the same action, releasing the holder's task.
        switch (type) {
            case 0:
                holder.task.release();
                return;
            default:
                holder.task.release();
                return;
        }
    }
}
