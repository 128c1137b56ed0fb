/*
 * Retrofit declaration of one JSON POST to the relative path fcm/send, sending a Sender and
 * parsing the reply as a MyResponse.
 */
package com.shop.topup.Notification;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface APIService {

    @Headers({"Content-Type:application/json"})
    @POST("fcm/send")
    Call<MyResponse> sendNotification(@Body Sender body);
}
