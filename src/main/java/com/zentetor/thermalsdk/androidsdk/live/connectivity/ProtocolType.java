/*
 * Tags received USB data with the protocol it belongs to.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

enum ProtocolType {
    CONFIGURATION,
    FILE_IO,
    FRAME
}
