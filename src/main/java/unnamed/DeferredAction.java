/*
 * Runnable that holds a target object and an opcode, and when run makes one fixed call on the
 * target. The opcode chooses the type the target is cast to and the method called on it. Opcodes 0
 * to 28 each have their own call, and any other byte value takes the default. Opcode 20 reads a
 * collector from a task and either runs it at once or schedules a new action that uses the default
 * path after a pause.
 */
package unnamed;

import android.content.SharedPreferences;

import com.applovin.shadow.okhttp3.Call;

import java.net.HttpURLConnection;

/**
 * Callers must pair each opcode with a target of the matching type, since each case casts without
 * checking and a mismatch throws ClassCastException when run.
 */
public final class DeferredAction implements Runnable {
    /**
     * Any byte outside 0 to 28, such as 29 or a negative value, reaches the default branch.
     */
    public final byte opcode;
    public final Object target;

    public DeferredAction(Object target, byte opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public void run() {
        byte op = this.opcode;
        // Each case returns right after its single call, so exactly one action runs per run
        // invocation.
        switch (op) {
            case 0:
                com.inmobi.media.d70.b((com.inmobi.media.d70) this.target);
                return;
            case 1:
                ((com.applovin.impl.e1) this.target).notifyDataSetChanged();
                return;
            case 2:
                ((com.applovin.impl.a) this.target).b();
                return;
            case 3:
                com.mbridge.msdk.config.dynamic.utils.g.d((com.mbridge.msdk.config.dynamic.utils.g) this.target);
                return;
            case 4:
                com.vungle.ads.internal.ui.view.g.a((com.vungle.ads.internal.ui.view.g) this.target);
                return;
            case 5:
                com.applovin.impl.sdk.g.o((com.applovin.impl.sdk.g) this.target);
                return;
            case 6:
                com.inmobi.media.g2.a((com.inmobi.media.g2) this.target);
                return;
            case 7:
                com.applovin.impl.mediation.h.u((com.applovin.impl.mediation.h) this.target);
                return;
            // commit writes the editor's pending preference changes synchronously on whatever
            // thread runs this action.
            case 8:
                ((SharedPreferences.Editor) this.target).commit();
                return;
            case 9:
                com.vungle.ads.internal.load.i.i((com.vungle.ads.internal.load.i) this.target);
                return;
            case 10:
                com.inmobi.media.i70.a((com.inmobi.media.i70) this.target);
                return;
            // Cancels the HTTP call held as the target.
            case 11:
                ((Call) this.target).cancel();
                return;
            case 12:
                com.applovin.impl.k6.s((com.applovin.impl.k6) this.target);
                return;
            case 13:
                com.inmobi.media.l6.a((com.inmobi.media.l6) this.target);
                return;
            case 14:
                com.applovin.impl.m5.f((com.applovin.impl.m5) this.target);
                return;
            case 15:
                com.applovin.impl.n6.t((com.applovin.impl.n6) this.target);
                return;
            // Closes the target HTTP connection.
            case 16:
                ((HttpURLConnection) this.target).disconnect();
                return;
            case 17:
                com.applovin.impl.o6.t((com.applovin.impl.o6) this.target);
                return;
            case 18:
                com.inmobi.media.s7.a((com.inmobi.media.s7) this.target);
                return;
            case 19:
                ((com.applovin.impl.t3) this.target).notifyDataSetChanged();
                return;
            // The task supplies a collector and a pause. A positive pause defers the collector's a
            // call, and zero or a negative pause runs it now.
            case 20: {
                dramerex.ty2 task = (dramerex.ty2) this.target;
                // The collector comes from get on the task's a field, not from this action's
                // target.
                dramerex.z64 collector = (dramerex.z64) task.a.get();
                long pauseMs = task.e;
                // Example: e = 500 schedules the collector after 500 through collector.e, while e
                // = 0 or -1 calls a immediately.
                if (pauseMs > 0) {
                    // Opcode 29 matches no case, so the scheduled action later runs the default
                    // branch, which calls a on this same collector.
                    collector.e.a(new DeferredAction(collector, (byte) 29), pauseMs);
                } else {
                    collector.a();
                }
                return;
            }
            case 21:
                ((com.applovin.impl.u5) this.target).e();
                return;
            case 22:
                com.applovin.impl.u8.d((com.applovin.impl.u8) this.target);
                return;
            case 23:
                ((dramerex.w84) this.target).d();
                return;
            case 24:
                com.vungle.ads.internal.ui.x.a(true, (com.vungle.ads.internal.ui.x) this.target);
                return;
            case 25:
                ((com.applovin.impl.x2) this.target).notifyDataSetChanged();
                return;
            case 26:
                com.vungle.ads.internal.x2.a((com.vungle.ads.internal.x2) this.target);
                return;
            case 27:
                com.inmobi.media.xk.a((com.inmobi.media.pe) this.target);
                return;
            case 28:
                com.inmobi.media.yb.a((com.inmobi.media.yb) this.target);
                return;
            // Reached by opcode 29 from the delayed case 20 path and by any other unlisted opcode;
            // the target must be a collector.
            default: {
                dramerex.z64 collector = (dramerex.z64) this.target;
                collector.a();
                return;
            }
        }
    }

}
