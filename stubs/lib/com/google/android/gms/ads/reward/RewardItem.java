// Stand-in for the ad SDK's reward (not served by any registry here).
package com.google.android.gms.ads.reward;

/**
 * Lacks the SDK's getType and getAmount.
 */
public interface RewardItem {
}
