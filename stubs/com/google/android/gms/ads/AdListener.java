// Stand-in for Google Mobile Ads, which the registries reached here do not serve: no ad is ever
// loaded, so no callback here is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
