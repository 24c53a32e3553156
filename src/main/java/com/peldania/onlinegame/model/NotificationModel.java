package com.peldania.onlinegame.model;

/** One of the user's notifications as the server lists it. */
public class NotificationModel {
    private String title, message, date;

    public NotificationModel(String title, String message, String date) {
        this.title = title;
        this.message = message;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
