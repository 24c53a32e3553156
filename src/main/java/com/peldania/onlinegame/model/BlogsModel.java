package com.peldania.onlinegame.model;

/**
 * One blog entry as the server lists it. blog_image is a path on the server; blog_description is
 * HTML.
 */
public class BlogsModel {
    private String id, blog_title, blog_image, blog_description, date;

    public BlogsModel(String id, String blog_title, String blog_image, String blog_description, String date) {
        this.id = id;
        this.blog_title = blog_title;
        this.blog_image = blog_image;
        this.blog_description = blog_description;
        this.date = date;
    }

    public String getBlog_title() {
        return blog_title;
    }

    public String getBlog_image() {
        return blog_image;
    }

    public String getBlog_description() {
        return blog_description;
    }

    public String getDate() {
        return date;
    }
}
