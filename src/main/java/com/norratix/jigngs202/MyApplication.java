/*
 * App-wide state: the single instance, set in onCreate, and a shared, mutable last-location
 * object. It also owns one music player with a playlist. playMusic always releases the old player
 * first, and next and previous find the current track by its position in musicList.
 */
package com.norratix.jigngs202;

import android.app.Application;
import android.media.MediaPlayer;

import com.norratix.jigngs202.entity.MusicBean;
import com.norratix.jigngs202.entity.PoiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the user's last known location and the app-wide music player that the
 * home screen's music bar controls.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate has run.
     */
    private static MyApplication instance;
    /**
     * Always the same object, so callers update the location by changing its fields.
     */
    private final PoiBean locationInfo = new PoiBean();

    public MediaPlayer mediaPlayer;
    public MusicBean currentMusic;
    public List<MusicBean> musicList = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public PoiBean getLocationInfo() {
        return locationInfo;
    }

    /**
     * Replaces whatever plays with the given track. A track that cannot be opened leaves no player.
     */
    public void playMusic(MusicBean music) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        currentMusic = music;
        // prepare opens the track synchronously before start.
        try {
            mediaPlayer.setDataSource(music.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure both mediaPlayer and currentMusic end up null, which playAt uses to
            // report the failure.
            releasePlayer();
        }
    }

    /**
     * Plays the track after the current one; false when there is none.
     */
    public boolean playNext() {
        // With no current track, indexOf gives -1 and playAt(0) refuses because currentMusic is
        // null. A current track that is not in the list also gives -1, so the first track plays.
        return playAt(musicList.indexOf(currentMusic) + 1);
    }

    /**
     * Plays the track before the current one; false when there is none.
     */
    public boolean playPrevious() {
        int index = musicList.indexOf(currentMusic);
        // The index > 0 check stops at the first track; with no current track index is -1 and the
        // result is false.
        return index > 0 && playAt(index - 1);
    }

    private boolean playAt(int index) {
        if (currentMusic == null || index < 0 || index >= musicList.size()) {
            return false;
        }
        playMusic(musicList.get(index));
        // False when the chosen track could not be opened.
        return mediaPlayer != null;
    }

    /**
     * Stops playback but keeps the player and currentMusic; releasePlayer clears both.
     */
    public void stopMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        currentMusic = null;
    }
}
