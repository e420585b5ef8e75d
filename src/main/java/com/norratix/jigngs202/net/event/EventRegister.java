/*
 * Holds one username, set in the constructor and read through getUsername.
 */
package com.norratix.jigngs202.net.event;

/**
 * Posted after a new account has been registered, with its name.
 */
public class EventRegister {
    private final String username;

    public EventRegister(String username, String msg) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
