/*
 * Wraps one name string, which CacheUtils builds from the stored user_name and which defaults to
 * empty.
 */
package com.norratix.jigngs202.net.bean;

/**
 * The logged-in user's name; empty when nobody is logged in. The password is not kept.
 */
public class UserPassword {
    private final String userName;

    public UserPassword(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
