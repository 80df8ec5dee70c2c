/*
 * Stand-in for the ad banner SDK, which no registry here serves: a view that a layout
 * can hold. loadAd() shows a plain banner placeholder instead of an ad.
 */
package com.mobile.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MobileView extends TextView
{
	public MobileView(Context context, AttributeSet attrs)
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
