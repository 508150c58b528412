/*
 * One slide made of title, text, image and link strings, each with a default.
 */
package com.talrenor.data.local.cms

data class CmsSlide(
    val title: String = "",
    val text: String = "",
    val image: String = "",
    val link: String = ""
)
