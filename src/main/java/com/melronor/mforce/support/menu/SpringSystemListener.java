package com.melronor.mforce.support.menu;

import com.facebook.rebound.BaseSpringSystem;

/**
 * Notified before and after a spring system's periodic
 * integration pass.
 */
public interface SpringSystemListener {

    /**
     * Called before an integration pass occurs.
     *
     * @param springSystem the system that will perform the integration.
     */
    void onBeforeIntegrate(BaseSpringSystem springSystem);

    /**
     * Called after an integration pass completes.
     *
     * @param springSystem the system that performed the integration.
     */
    void onAfterIntegrate(BaseSpringSystem springSystem);

}
