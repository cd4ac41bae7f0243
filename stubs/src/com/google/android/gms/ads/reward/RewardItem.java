// Stand-in for Google Mobile Ads (not served here): what a watched video earns.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
