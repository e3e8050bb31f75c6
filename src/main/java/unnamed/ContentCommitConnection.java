/*
 * Wraps an input connection so that content committed by the keyboard, such as images, is offered
 * to a listener first. The wrapped connection handles it only when the listener returns false.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final CommitListener callback;

    public ContentCommitConnection(InputConnection target, CommitListener callback) {
        // The false flag makes the wrapper non-mutable, so later setTarget calls throw.
        super(target, false);
        this.callback = callback;
    }

    @Override // InputConnectionWrapper
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        ContentInfoHolder request = null;
        // Below API 25, or with null info, the listener receives a null request.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
            request = new ContentInfoHolder(new PlatformContentInfo(inputContentInfo));
        }
        // Short-circuit: the wrapped connection never sees content the listener accepted.
        return this.callback.onCommitContent(request, flags, opts) || super.commitContent(inputContentInfo, flags, opts);
    }
}
