/*
 * Stand-in for the ad service's SDK, which no registry here serves: a request for an
 * ad, and the reasons that one fails.
 */
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
		NO_FILL,
		NETWORK_ERROR
	}
}
