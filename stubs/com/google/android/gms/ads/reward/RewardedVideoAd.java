// Stand-in for Google Mobile Ads, which the registries reached here do not serve: it never loads
// an ad, so isLoaded answers false, show does nothing and no listener is called.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
	}

	public void loadAd(String adUnitId, AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
