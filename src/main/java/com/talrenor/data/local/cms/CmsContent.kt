/*
 * Groups the ticker lines, home and login slides, and update settings. Every field has a default,
 * so an instance can be built with no arguments.
 */
package com.talrenor.data.local.cms

data class CmsContent(
    val ticker: List<String> = listOf("IPTV Türkiye — %100 Türk malı · Tamamen ücretsiz · Reklamsız"),
    val homeSlides: List<CmsSlide> = emptyList(),
    val loginSlides: List<CmsSlide> = emptyList(),
    val update: AppUpdateInfo = AppUpdateInfo()
)
