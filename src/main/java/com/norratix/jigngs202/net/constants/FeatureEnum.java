/*
 * Stored and compared by name(), so renaming a constant breaks feature lists that are already
 * stored.
 */
package com.norratix.jigngs202.net.constants;

/**
 * Paid features a user can hold.
 */
public enum FeatureEnum {
    MAP_VR
}
