/*
 * Base activity for the kit menus. While no catalogue is cached, it fetches one on a background
 * thread and recreates the activity once it arrives, so subclasses build their screen from it.
 */
package kitmenu;

import android.os.Bundle;

import base.BaseActivity;

import kitdata.KitCache;
import kitdata.KitRepository;

/**
 * Base of the kit menu screens. Until the kit server's catalogue is in KitCache, each opening
 * fetches it in the background and, once it is there, builds the screen again with it.
 */
public class BaseMenuActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (KitCache.cachedKits == null) {
			KitRepository repository = KitRepository.getInstance(this);
			new Thread(() -> {
				if (repository.loadCatalogue() != null) {
					runOnUiThread(() -> {
						// recreate runs onCreate again with the cache now set, so no second fetch
						// starts. A screen that is finishing or destroyed is left alone.
						if (!isFinishing() && !isDestroyed()) recreate();
					});
				}
			}).start();
		}
	}
}
