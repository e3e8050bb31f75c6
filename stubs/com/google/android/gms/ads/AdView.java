package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.dalvelio.realbass.R;

/**
 * Stand-in for Google Mobile Ads' banner, with no network: loadAd fills the view with a plain
 * placeholder (the word "Ad") and reports it loaded on the main thread. In a layout, ads:adSize
 * "BANNER" gives its size.
 */
public class AdView extends FrameLayout {
	private AdListener adListener;
	private boolean paused;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Only ads:adSize "BANNER" is read here; ads:adUnitId and other sizes are ignored.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdsAttrs);
		if ("BANNER".equals(a.getString(R.styleable.AdsAttrs_adSize))) {
			adSize = AdSize.BANNER;
		}
		a.recycle();
	}

	public AdSize getAdSize() {
		return adSize;
	}

	/** The banner takes its ad size. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adSize != null) {
			float density = getResources().getDisplayMetrics().density;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(adSize.getWidth() * density), MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(adSize.getHeight() * density), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	/**
	 * No ad unit ID or size is checked here; the real AdView throws IllegalStateException if
	 * either is unset before loadAd.
	 */
	public void loadAd(AdRequest request) {
		if (getChildCount() == 0) {
			TextView placeholder = new TextView(getContext());
			placeholder.setText("Ad");
			placeholder.setGravity(Gravity.CENTER);
			placeholder.setTextColor(Color.BLACK);
			placeholder.setBackgroundColor(Color.LTGRAY);
			addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adListener != null) {
				adListener.onAdLoaded();
			}
		});
	}

	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void destroy() {
		removeAllViews();
		adListener = null;
	}
}
