/*
 * Holds app update settings. By default the update is disabled and its version code is zero.
 */
package com.talrenor.data.local.cms

data class AppUpdateInfo(
    val enabled: Boolean = false,
    val apkUrl: String = "",
    val versionCode: Int = 0,
    val message: String = ""
)
