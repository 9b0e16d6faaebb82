// Stand-in for Google Mobile Ads, which the registries reached here do not serve: a request that
// carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
