package com.peldania.onlinegame.utils;

/**
 * Answer of one VolleyApi request: the response body, or a readable error text.
 */
public interface VolleyResultListner {
    public void Success(String response);

    public void Error(String error);
}
