package common;

import android.view.View;

/**
 * Stand-in for the maker's ads library's holder of the loaded native ad: its loader (absent here,
 * as is the ads SDK) puts the native ad's view in adView, and ExitAd shows it. Nothing loads a
 * native ad here, so adView holds only what a caller puts in it (a plain placeholder view).
 */
public final class AdViewHolder {
	public static View adView;
}
