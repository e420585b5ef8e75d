package com.norratix.jigngs202.entity;

/**
 * Posted once the location permission has been granted.
 */
public class LocationPermissionAwardEventBus {
}
