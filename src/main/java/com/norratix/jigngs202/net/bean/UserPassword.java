package com.norratix.jigngs202.net.bean;

/**
 * The logged-in user's name and password; both empty when nobody is logged in.
 */
public class UserPassword {
    private final String userName;
    private final String password;

    public UserPassword(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }
}
