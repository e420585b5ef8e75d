/*
 * Carries one success flag, set in the constructor and read through isSuccess.
 */
package com.norratix.jigngs202.net.event;

/**
 * Posted with the result of a purchase.
 */
public class PayResultEvent {
    private final boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
