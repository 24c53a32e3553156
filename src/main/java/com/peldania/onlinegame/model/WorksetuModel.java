package com.peldania.onlinegame.model;

/**
 * One contact to share the referral with. shared is "1" once it has been shared, "0" before.
 */
public class WorksetuModel {
    private String id, cdate, name, number, shared;

    public WorksetuModel(String id, String cdate, String name, String number, String shared) {
        this.id = id;
        this.cdate = cdate;
        this.name = name;
        this.number = number;
        this.shared = shared;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }
}
