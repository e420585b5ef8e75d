package com.norratix.jigngs202.net.event;

/**
 * Posted after a new account has been registered, with its name.
 */
public class EventRegister {
    private final String username;
    private final String msg;

    public EventRegister(String username, String msg) {
        this.username = username;
        this.msg = msg;
    }

    public String getUsername() {
        return username;
    }

    public String getMsg() {
        return msg;
    }
}
