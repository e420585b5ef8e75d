/*
 * Carries one success flag, fixed at construction and read through isSuccess.
 */
package com.norratix.jigngs202.net.event;

/**
 * Posted after a login attempt.
 */
public class AutoLoginEvent {
    private final boolean success;

    public AutoLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
