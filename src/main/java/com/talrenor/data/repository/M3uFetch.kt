/*
 * Downloads the playlist at the credentials' URL with the repository's HTTP client and parses the
 * body. The call is synchronous, so it blocks the calling thread.
 */
package com.talrenor.data.repository

import com.talrenor.domain.model.UserCredentials
import okhttp3.Request

/** M3U indir + parse: creds→sections step. */
internal class M3uFetch(
    private val creds: UserCredentials,
    private val impl: ContentRepositoryImpl,
) {
    suspend operator fun invoke(): M3uContent {
        // A missing URL fails with IllegalStateException before any request is sent.
        val url = creds.m3uUrl ?: error("M3U adresi yok")
        val resp = impl.okHttpClient.newCall(Request.Builder().url(url).build()).execute()
        // use closes the response even when the status check throws.
        return resp.use {
            if (!it.isSuccessful) error("M3U indirilemedi (HTTP ${it.code})")
            M3uParser.parse(it.body!!.source())
        }
    }
}
