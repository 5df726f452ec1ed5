package com.melronor.mforce.support.menu;

import com.facebook.rebound.Spring;

/**
 * Notified when the state of a spring changes.
 */
public interface SpringListener {
    /**
     * Reports the latest value of the Spring
     *
     * @param spring the Spring that has been integrated
     */
    void onSpringUpdate(Spring spring);

    /**
     * Reports that the Spring has come to a resting state
     *
     * @param spring the Spring that has attained a resting point
     */
    void onSpringAtRest(Spring spring);

    /**
     * Reports that the spring has become active
     *
     * @param spring the Spring that has become active
     */
    void onSpringActivate(Spring spring);

    /**
     * Reports that the spring has changed its end state.
     *
     * @param spring the Spring that has changed end state.
     */
    void onSpringEndStateChange(Spring spring);

}
