/*
 * Holds one device token, read from the database through its bean property token.
 */
package com.shop.topup.activities;

public class TokenModel {

    private String token;

    public TokenModel() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
