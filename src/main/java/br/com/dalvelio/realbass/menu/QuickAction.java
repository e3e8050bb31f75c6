/*
 * Builds a popup of clickable items in a LinearLayout and shows it as a dropdown under an anchor
 * view. The constructor inflates the container and creates the PopupWindow once. addActionItem
 * inflates one view for each item and wires its click first to the item listener, then to dismiss.
 * Dismissing fires any listener set with setOnDismissListener, whether it came from a click or a
 * touch outside.
 */
package br.com.dalvelio.realbass.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import br.com.dalvelio.realbass.R;

/**
 * A popup menu of action items shown under an anchor view, in a row (HORIZONTAL) or a column
 * (VERTICAL). Clicking an item tells the listener its position and action id, then closes the
 * popup; a touch outside closes it too.
 */
public class QuickAction {
	/**
	 * These are the orientations the constructor takes; any value other than VERTICAL lays the
	 * items out in a row.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final LayoutInflater inflater;
	private final int orientation;
	private final LinearLayout items;
	private final PopupWindow window;
	private OnActionItemClickListener itemClickListener;

	public QuickAction(Context context, int orientation) {
		this.orientation = orientation;
		inflater = LayoutInflater.from(context);
		items = (LinearLayout) inflater.inflate(R.layout.quickaction_popup, null);
		items.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		// The last argument makes the window focusable, so it takes key input and the back key
		// closes it.
		window = new PopupWindow(items, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it on every API level.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		// The position handed to the listener is the item's index among the items added, 0 for the
		// first, and it is fixed when the item is added.
		final int pos = items.getChildCount();
		LinearLayout item = (LinearLayout) inflater.inflate(R.layout.quickaction_item, items, false);
		// A column of menu lines puts the title beside the icon; a row of buttons puts it below.
		item.setOrientation(orientation == VERTICAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		((ImageView) item.findViewById(R.id.quickaction_icon)).setImageDrawable(action.getIcon());
		TextView title = item.findViewById(R.id.quickaction_title);
		if (action.getTitle() != null) {
			title.setText(action.getTitle());
		} else {
			// GONE, unlike INVISIBLE, takes no room, so an item with no title shows only its icon.
			title.setVisibility(View.GONE);
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				// The popup closes after every click, even when no listener is set.
				dismiss();
			}
		});
		items.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(final OnDismissListener listener) {
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onDismiss();
			}
		});
	}

	public void show(View anchor) {
		// Places the popup's top left corner under the anchor's bottom left corner.
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
