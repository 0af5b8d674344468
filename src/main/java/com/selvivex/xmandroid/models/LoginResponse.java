/*
 * Pairs the login token with the refresh token returned from a login; both are fixed at
 * construction.
 */
package com.selvivex.xmandroid.models;

public class LoginResponse {

    private final String loginToken;
    private final String refreshToken;

    public LoginResponse(String loginToken, String refreshToken) {
        this.loginToken = loginToken;
        this.refreshToken = refreshToken;
    }

    public String getLoginToken() {
        return loginToken;
    }
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        String ret = "";
        ret += "LoginResponse{";
        ret += "loginToken='" + loginToken + "', ";
        ret += "refreshToken='" + refreshToken + " ";
        ret += "}";

        return ret;
    }
}
