package com.shop.topup.Notification;

/** The data part of a push message, serialised by Gson under these field names. */
public class Data {

    /**
     * Gson writes these field names as the JSON keys, so renaming one changes the message the
     * device reads.
     */
    private String sender;
    private int icon;
    private String body;
    private String title;
    private String receiver;
    private String name;
    private String type;

    public Data(String sender, int icon, String body, String title, String receiver, String name, String type) {
        this.sender = sender;
        this.icon = icon;
        this.body = body;
        this.title = title;
        this.receiver = receiver;
        this.name = name;
        this.type = type;
    }
}
