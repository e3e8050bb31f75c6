/*
 * Handles clicks for several screens through one listener class, where kind picks the action and
 * the three Object fields carry its inputs, cast to different types for each kind. Kind 0 reports
 * a list item click and repaints its background, kind 1 starts a challenge game, kind 2 saves a
 * checkbox setting in the background, and any other kind exports or shares a recording file.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.io.File;

public final class ActionClickListener implements View.OnClickListener {
	public final byte kind;
	public final Object first;
	public final Object second;
	public final Object third;

	public ActionClickListener(Object first, Object second, Object third, byte kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0:
				ItemViewHolder holder = (ItemViewHolder) first;
				final ItemAdapter adapter = (ItemAdapter) second;
				final SelectableItem item = (SelectableItem) third;

				// getBindingAdapterPosition returns -1 when the holder is no longer bound to a
				// position, and such clicks are dropped. The callback runs before item.selected is
				// read, so the chosen background reflects the state after the callback.
				int pos = holder.getBindingAdapterPosition();
				if (pos != -1) {
					((PositionCallback) adapter.onItemClick).invoke(pos);
					int res = item.selected ? 2131231432 : 2131231431;
					holder.container.setBackgroundResource(res);
				}
				return;
			case 1:
				final Context ctx = (Context) first;
				final ChallengeDialog dialog = (ChallengeDialog) second;
				final ChallengeEntry action = (ChallengeEntry) third;

				TaskScope sharedScope = ChallengeDialog.sharedScope;
				// Only a fully opaque view accepts the click; at any other alpha the click is
				// ignored and the dialog stays open.
				if (view.getAlpha() == (float) 1) {
					AppSession.logEvent(ctx, "PLAY_CHALLENGE");
					GameSession.challengeStarted = true;
					ValueCallback onPlayGame = dialog.onPlayGame;
					if (onPlayGame != null) {
						onPlayGame.invoke(action.game);
					}
					dialog.dismiss();
				}
				break;
			case 2:
				final CompoundButton button = (CheckBox) first;
				final ChallengeDialog challengeDialog = (ChallengeDialog) second;
				final Context ctx2 = (Context) third;

				final TaskScope scope = ChallengeDialog.sharedScope;
				boolean isChecked = button.isChecked();
				// Checked maps to 2 and unchecked to 1, and the task runs on the dialog's own
				// scope with the IO dispatcher.
				int action2 = isChecked ? 2 : 1;
				TaskDispatcher defaultDispatcher = TaskDispatchers.defaultDispatcher;
				TaskLauncher.launch(challengeDialog.scope, IoDispatcher.INSTANCE, null, new SettingUpdateTask(ctx2, action2, null, (byte) 1), 2);
				return;
			default:
				final RecordingsScreen screen = (RecordingsScreen) first;
				final String fileName = (String) second;
				final RecordingsAdapter recordingsAdapter = (RecordingsAdapter) third;

				// The file name is stored on the screen before either branch. Both branches build
				// the same path from the data directory, the separator and the name, so a
				// directory /rec and a.mp3 give /rec/a.mp3.
				screen.selectedFileName = fileName;

				final Context context = recordingsAdapter.context;
				if (LocaleFormatter.usesDocumentPicker(context)) {
					StringBuilder builder = new StringBuilder();
					builder.append(new AppDataDir(context).getDirectory());
					builder.append(File.separator);
					builder.append(fileName);
					String path = builder.toString();
					File file = new File(path);
					Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
					intent.setType("audio/mpeg");
					intent.putExtra("android.intent.extra.TITLE", file.getName());
					screen.saveLauncher.launch(intent, null);
				} else {
					StringBuilder builder = new StringBuilder();
					builder.append(new AppDataDir(context).getDirectory());
					builder.append(File.separator);
					builder.append(fileName);
					String path = builder.toString();
					File file = new File(path);
					PreferenceCounter.shareFile(context, file);
				}
				break;
		}
	}
}
