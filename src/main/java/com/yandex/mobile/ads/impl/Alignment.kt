package com.yandex.mobile.ads.impl

/**
 * The string value is private and readable only through valueMapper.
 */
internal enum class Alignment(private val value: String) {
    TOP("top"),
    CENTER("center"),
    BOTTOM("bottom");

    internal companion object {
        // Maps an alignment to its string value.
        val valueMapper: (Alignment) -> String = { alignment -> alignment.value }
    }
}
