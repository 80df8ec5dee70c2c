/*
 * Stand-in for the ad service's SDK, which no registry here serves. A load is always
 * received: onReceiveAd is posted to the main looper, so a listener set just after
 * loadAd hears it. show() presents the ad and dismisses it at once, so the app's own
 * code after an ad runs.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad
{
	private AdListener listener;

	public InterstitialAd(Activity activity, String publisherId)
	{
	}

	public void setAdListener(AdListener adListener)
	{
		listener = adListener;
	}

	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				if (listener != null) listener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	public void show()
	{
		listener.onPresentScreen(this);
		listener.onDismissScreen(this);
	}
}
