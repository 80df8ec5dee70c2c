/*
 * Stand-in for the ad service's SDK, which no registry here serves: an ad that the
 * listener is told about. It shows no ads; it lets the app's code around them run.
 */
package com.google.ads;

public interface Ad
{
}
