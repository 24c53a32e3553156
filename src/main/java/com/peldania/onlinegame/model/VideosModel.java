/*
 * Holds one help video's id, title and playback URL. Only the title and URL have getters.
 */
package com.peldania.onlinegame.model;

/** One help video as the server lists it. */
public class VideosModel {
    private String id, title, video_url;

    public VideosModel(String id, String title, String video_url) {
        this.id = id;
        this.title = title;
        this.video_url = video_url;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_url() {
        return video_url;
    }
}
