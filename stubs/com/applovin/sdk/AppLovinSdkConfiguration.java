// Stand-in (stubs/) for AppLovin's AppLovinSdkConfiguration: handed to the init listener; no members are called.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
