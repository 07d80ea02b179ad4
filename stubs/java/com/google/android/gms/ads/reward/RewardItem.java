// Stand-in for Google Mobile Ads' RewardItem: a plain stand-in for an ad SDK (the reward a shown rewarded video grants).
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
