package com.melronor.mforce.support.menu;

/**
 * A clock that tells time using the system clock.
 */
public class SpringClock {

    public long now() {
        // Wall-clock milliseconds since the epoch; the value can jump if the system time is
        // changed.
        return System.currentTimeMillis();
    }
}
