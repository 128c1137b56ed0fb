package com.shop.topup.Notification;

/** The body of FCM's legacy send call: the data and the receiving device's token. */
public class Sender {

    public Data data;
    /**
     * Gson sends this as the "to" key, the token of the one receiving device.
     */
    public String to;

    public Sender(Data data, String to) {
        this.data = data;
        this.to = to;
    }
}
