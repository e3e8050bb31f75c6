/*
 * Connects a menu to the dialog that shows it. A click in the dialog runs the menu item at that
 * adapter position, and dismissing the dialog closes the menu through menuConfig. Closing the
 * menu, or closing all menus, dismisses the dialog. The Menu and Back keys close the menu and the
 * dialog on a full press and release, tracked through the decor view's KeyEvent.DispatcherState;
 * other keys go to the menu as shortcuts. menu, dialog and menuConfig are assigned from outside
 * and must be set before the dialog delivers events.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class MenuDialogHelper implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MenuCallback {

    public MenuBuilder menu;
    public AppCompatDialog dialog;
    public MenuConfig menuConfig;

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Submenus closing on their own leave the dialog open; it is dismissed only for this
        // helper's own menu or when every menu is closing.
        if (allMenusAreClosing || menu == this.menu) {
            AppCompatDialog appCompatDialog = this.dialog;
            if (appCompatDialog != null) {
                appCompatDialog.dismiss();
            }
        }
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder menu) {
        // Returning false means this helper does not handle submenus.
        return false;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MenuBuilder menuBuilder = this.menu;
        MenuConfig menuConfig = this.menuConfig;
        MenuListAdapter listAdapter = menuConfig.adapter;
        // The adapter is created lazily and cached on menuConfig, so which is read as a position
        // in the same adapter on later clicks.
        if (listAdapter == null) {
            listAdapter = new MenuListAdapter(menuConfig);
            menuConfig.adapter = listAdapter;
        }
        menuBuilder.performItemAction(listAdapter.getItem(which), null, 0);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.menuConfig.closeMenu(this.menu, true);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        MenuBuilder menuBuilder = this.menu;
        // Only Menu and Back get the press-and-release handling; every other key goes straight to
        // menu shortcuts.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return menuBuilder.performShortcut(keyCode, keyEvent, 0);
            }
        }
        // Tracking starts on the first down event only (repeat count 0) and consumes it, so the
        // matching up event can be recognised later.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
            Window window = this.dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    KeyEvent.DispatcherState keyDispatcherState = decorView.getKeyDispatcherState();
                    if (keyDispatcherState != null) {
                        keyDispatcherState.startTracking(keyEvent, this);
                        return true;
                    }
                }
            }
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled()) {
            Window window = this.dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    KeyEvent.DispatcherState keyDispatcherState = decorView.getKeyDispatcherState();
                    if (keyDispatcherState != null && keyDispatcherState.isTracking(keyEvent)) {
                        menuBuilder.close(true);
                        dialogInterface.dismiss();
                        return true;
                    }
                }
            }
        }
        // When the window, decor view or dispatcher state is missing, or the up event was not
        // tracked, the key falls through to shortcut handling.
        return menuBuilder.performShortcut(keyCode, keyEvent, 0);
    }
}
