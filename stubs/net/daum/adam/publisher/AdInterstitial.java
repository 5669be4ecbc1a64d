/*
 * Stand-in for Daum AdAM's AdInterstitial (an ad service, not rebuilt here): only the members this
 * app calls. It loads and shows no ad.
 */
package net.daum.adam.publisher;

import android.app.Activity;

public class AdInterstitial {
	public AdInterstitial(Activity activity) {
	}

	public void setClientId(String clientId) {
	}

	public void loadAd() {
	}
}
