// Stand-in (stubs/) for AppLovin MAX's MaxReward: handed to onUserRewarded; no members are called.
package com.applovin.mediation;

public class MaxReward {
}
