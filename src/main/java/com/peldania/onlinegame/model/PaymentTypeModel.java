/*
 * Describes one payment option: display fields (image, title, description, comment), amount
 * limits, add_type, mobile_no and an isUpiApp value. Every field is a String set once in the
 * constructor and only read through getters.
 */
package com.peldania.onlinegame.model;

public class PaymentTypeModel {
    /**
     * min_amount and max_amount are text, so a range check must parse both. Compared as strings,
     * "900" would sort above "1000".
     */
    private String id, image, description, title, comment, min_amount, max_amount, add_type, mobile_no, isUpiApp;

    public PaymentTypeModel(String id, String image, String description, String title, String comment, String min_amount, String max_amount, String add_type, String mobile_no, String isUpiApp) {
        this.id = id;
        this.image = image;
        this.description = description;
        this.title = title;
        this.comment = comment;
        this.min_amount = min_amount;
        this.max_amount = max_amount;
        this.add_type = add_type;
        this.mobile_no = mobile_no;
        // isUpiApp is stored as text, so callers compare its string value rather than test a
        // boolean.
        this.isUpiApp = isUpiApp;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getMin_amount() {
        return min_amount;
    }

    public String getMax_amount() {
        return max_amount;
    }

    public String getAdd_type() {
        return add_type;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getIsUpiApp() {
        return isUpiApp;
    }
}
