/*
 * The three login states a LoginModel can hold.
 */
package com.selvivex.xmandroid.domain.models

enum class LoginStatus {
    LoggedIn, LoggingIn, LoggedOut
}
