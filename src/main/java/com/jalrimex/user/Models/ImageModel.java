package com.jalrimex.user.Models;

/**
 * An image or video entry: path is its URL or file, from where it came ("Camera" or "Gallery"; "Video" marks a video).
 */
public class ImageModel {

    private String path;
    private String from;

    public ImageModel() {
    }

    public ImageModel(String path, String from) {
        this.path = path;
        this.from = from;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
