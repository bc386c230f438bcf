/*
 * Stand-in for the ad library's AdWhirlTargeting: the ad service is not rebuilt here. It keeps the
 * value that GameActivity sets and serves no ads.
 */
package com.adwhirl;

public class AdWhirlTargeting {

    private static boolean testMode;

    public static void setTestMode(boolean mode) {
        testMode = mode;
    }
}
