/*
 * Replacement for the analytics SDK, which no registry here serves: events tagged while
 * the session is open are kept, and upload() writes them to the log and clears them.
 */
package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocalyticsSession
{
	private final List<String> events = new ArrayList<String>();
	private boolean open;

	public LocalyticsSession(Context context)
	{
	}

	public void open()
	{
		open = true;
	}

	public void close()
	{
		open = false;
	}

	public void tagEvent(String event)
	{
		if (open) events.add(event);
	}

	public void upload()
	{
		for (String event : events)
			Log.i("LocalyticsSession", event);
		events.clear();
	}
}
