package com.norratix.jigngs202.entity;

/**
 * Asks the screens that show the user's location to locate again.
 */
public class RefreshPositionEvent {
}
