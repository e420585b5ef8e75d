/*
 * Carries one flag, set at construction, that tells whether the purchase succeeded.
 */
package com.norratix.jigngs202.net.event;

/**
 * Posted when a purchase has ended.
 */
public class PayEvent {
    private final boolean succeed;

    public PayEvent(boolean succeed) {
        this.succeed = succeed;
    }

    public boolean isSucceed() {
        return succeed;
    }
}
