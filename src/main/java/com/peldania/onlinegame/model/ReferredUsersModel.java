package com.peldania.onlinegame.model;

/**
 * One user who signed up with this user's referral code.
 */
public class ReferredUsersModel {
    private String id, name;

    public ReferredUsersModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
