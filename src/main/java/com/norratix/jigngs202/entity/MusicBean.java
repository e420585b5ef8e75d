/*
 * Holds a track's display title and its file path. Both are set once in the constructor and are
 * only read afterwards.
 */
package com.norratix.jigngs202.entity;

/**
 * A track of the app-wide music player: its title and the file it plays.
 */
public class MusicBean {
    private final String name;
    private final String path;

    public MusicBean(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
