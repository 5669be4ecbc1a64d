/*
 * Stand-in for AdMob's AdRequest (an ad service, not rebuilt here): only the members this app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
