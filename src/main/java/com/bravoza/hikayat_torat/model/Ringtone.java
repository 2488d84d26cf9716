/*
 * Holds one audio track's display data as a mutable bean (file name, title, text content, image
 * reference, playing and repeat flags, and a duration), each read and written only through its own
 * getter and setter.
 */
package com.bravoza.hikayat_torat.model;

/**
 * Une piste audio de res/raw, telle que l'affichent les cards
 */
public class Ringtone {
    /**
     * Each reference field stays null until its setter runs.
     */
    private String fileName;
    private String title;
    private String content;
    private String image;
    /**
     * Starts false and changes only through setPlaying, so nothing here follows actual playback.
     */
    private boolean playing;
    private boolean repeated;
    /**
     * Stays 0 until setDuration is called; no unit is fixed here.
     */
    private int duration;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isRepeated() {
        return repeated;
    }

    public void setRepeated(boolean repeated) {
        this.repeated = repeated;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
