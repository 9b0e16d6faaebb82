// Stand-in for Google Mobile Ads, which the registries reached here do not serve: the reward a
// rewarded ad would grant; none is ever granted here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
	String getType();

	int getAmount();
}
