/*
 * Pairs an intent with its own new TaskCompletionSource, through which a result for that intent
 * can be set.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class IntentTaskRequest {
	public final Intent intent;
	public final TaskCompletionSource completionSource;

	public IntentTaskRequest(Intent intent) {
		this.completionSource = new TaskCompletionSource<>();
		this.intent = intent;
	}

}
