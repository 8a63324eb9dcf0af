/*
 * Holds one song's id, title, description and image address as plain strings. The adapter shows
 * the title and description and loads the image address with Picasso. The no-argument constructor
 * and the setters let the fields be filled one at a time.
 */
package com.fast.mp3.music.download;

public class Song {
    private String id;
    private String title;
    private String description;
    private String image;

    public Song() {
    }

    public Song(String id, String title, String description, String image) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
