/*
 * Holds one slider item: an id, an image string, a link and raw image bytes, with getters only for
 * image and link.
 */
package com.peldania.onlinegame.model;

public class SliderModel {
    private String id;
    private String image;
    private String link;
    private byte [] blob_image;

    public SliderModel(String id, String image, String link, byte[] blob_image) {
        this.id = id;
        this.image = image;
        this.link = link;
        // The byte array is kept by reference, not copied.
        this.blob_image = blob_image;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
