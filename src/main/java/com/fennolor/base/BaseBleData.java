package com.fennolor.base;

/** The oximeter SDK's base listener: told when the link to the oximeter ends. */
public interface BaseBleData {
    /**
     * Called on DataReader's thread, not the main thread.
     */
    void onComplete();
}
