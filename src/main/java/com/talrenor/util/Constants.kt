package com.talrenor.util

/**
 * Uygulama genelinde kullanılan sabitler.
 */
object Constants {

    /** PHP-Admin JSON API. */
    const val CMS_API_URL = "http://iptv.example/tv/php-admin/api/cms.php"

    /** TV kurulum sayfasının kök adresi. */
    const val SETUP_PAGE_URL = "http://iptv.example/tv/"

    /** Sanal hedef: TV. */
    const val APP_CHANNEL = "tv"

    /** Uzak sunucunun kök adresi (varsayılan: SETUP_PAGE_URL ile aynı). */
    const val BASE_REMOTE_URL = "http://iptv.example/tv/"

    /** LibVLC / oynatıcıda kullanılan User-Agent. */
    const val PLAYER_USER_AGENT = "VLC/3.0.20 LibVLC/3.0.20"

    /** OTP geçerlilik süresi (ms) */
    const val OTP_VALIDITY_MS = 600_000L // 10 dakika

    /** Polling aralığı (ms) */
    const val POLLING_INTERVAL_MS = 5000L
}
