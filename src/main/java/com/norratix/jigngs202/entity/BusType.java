/*
 * Two lowercase constants that tell a bus line from a subway line.
 */
package com.norratix.jigngs202.entity;

/**
 * The kind of a transit line.
 */
public enum BusType {
    bus, subway
}
