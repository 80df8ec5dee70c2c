/*
 * Stand-in for MoPub's ad banner SDK. Maven Central serves com.mopub:mopub-sdk-banner, but its
 * POMs name their Android libraries (AARs) as jars, so Maven cannot resolve them; an ad service
 * is not rebuilt here anyway. A view that a layout can hold: loadAd() shows a plain banner
 * placeholder instead of an ad.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MoPubView extends TextView
{
	public MoPubView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAutorefreshEnabled(boolean enabled)
	{
	}

	public void loadAd()
	{
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setText("Publicidad");
	}
}
