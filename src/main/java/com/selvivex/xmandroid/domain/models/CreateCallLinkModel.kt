/*
 * Immutable pairing of a user name with a call link, both defaulting to empty.
 */
package com.selvivex.xmandroid.domain.models

data class CreateCallLinkModel(
    val userName: String = "",
    val link: String = ""
)
