/*
 * A plain mutable bean. Every field starts at its Java default (null, 0 or false) and changes only
 * through its setter, with no checks or links between fields.
 */
package com.dalvora.client_broadcast.music;

import android.graphics.Bitmap;

/**
 * A local audio file found by MusicUtils; servicePath is its address once uploaded.
 */
public class Song {
    private String song;
    private String singer;
    private String path;
    /**
     * Kept apart from the String durations; setting one leaves the other as it was.
     */
    private int duration;
    private String durations;
    private long size;
    /**
     * The Bitmap is held by reference, so it stays in memory as long as this Song is reachable.
     */
    private Bitmap image;
    /**
     * Exposed as isCheck() and setCheck(), the bean naming for a boolean.
     */
    private boolean isCheck;
    /**
     * Null until setServicePath is called.
     */
    private String servicePath;

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDurations() {
        return durations;
    }

    public void setDurations(String durations) {
        this.durations = durations;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getServicePath() {
        return servicePath;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }
}
