package com.shop.topup.Notification;

/** FCM's legacy reply: success is 1 when the message was taken for the device. */
public class MyResponse {

    /**
     * Gson fills this from the reply's "success" key and leaves it 0 when the key is absent.
     */
    public int success;
}
