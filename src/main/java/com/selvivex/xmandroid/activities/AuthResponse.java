/*
 * Holds the access and refresh tokens that Gson reads from the redirect's JSON. The alternate
 * names let either snake_case or camelCase keys fill the same fields.
 */
package com.selvivex.xmandroid.activities;

import com.google.gson.annotations.SerializedName;

/**
 * The token pair carried, as JSON, in the federated login redirect xmr://auth/....
 */
public class AuthResponse {
    @SerializedName(value = "access_token", alternate = {"accessToken"})
    private String accessToken;
    @SerializedName(value = "refresh_token", alternate = {"refreshToken"})
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
