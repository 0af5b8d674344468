/*
 * Lists call states. Every entry but NOT_SET keeps the default value 0, and NOT_SET carries
 * Int.MAX_VALUE.
 */
package com.selvivex.xmandroid.jniwrappers.models

import com.selvivex.xmandroid.models.XMBaseEnum

enum class ActiveCallStatus(override val value: Int = 0) : XMBaseEnum {
    Unknown,
    New,
    P2P,
    Conference,
    UpgradingToConference,
    UpgradeToConferenceFailed,
    Failed,
    Destroyed,
    NOT_SET(Int.MAX_VALUE)
}
