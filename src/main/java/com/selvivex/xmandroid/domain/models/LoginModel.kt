/*
 * Wraps a LoginStatus, starting logged out, with one boolean shortcut for each status.
 */
package com.selvivex.xmandroid.domain.models

data class LoginModel(
    val status: LoginStatus = LoginStatus.LoggedOut
) {
    val isLoggedIn: Boolean
        get() = status == LoginStatus.LoggedIn

    val isLoggedOut: Boolean
        get() = status == LoginStatus.LoggedOut

    val isLoggingIn: Boolean
        get() = status == LoginStatus.LoggingIn
}
