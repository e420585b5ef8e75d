package com.norratix.jigngs202.entity;

/**
 * Posted when the map style dialog closes, so the maps apply the stored settings.
 */
public class DismissDialogEventBus {
}
