/*
 * Stand-in for the ad library's AdWhirlManager: the ad service is not rebuilt here. It keeps the
 * value that GameActivity sets and serves no ads.
 */
package com.adwhirl;

public class AdWhirlManager {

    private static long configExpireTimeout;

    public static void setConfigExpireTimeout(long timeout) {
        configExpireTimeout = timeout;
    }
}
