/*
 * Decides whether the app must be updated and, if so, blocks it with a dialog that cannot be
 * dismissed. checkAndShow reads the current update info from CmsStore and passes it to
 * needsUpdate. needsUpdate rejects disabled, URL-less or unnumbered entries, then compares the
 * installed version code with the required one. If an update is needed, showForceUpdate shows the
 * message on the main thread. The dialog's only choices are opening the APK link through
 * openUpdateLink or closing the app's task. The object keeps no state of its own, so each call
 * reads everything fresh.
 */
package com.talrenor.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Button
import android.widget.Toast

import com.talrenor.data.local.cms.AppUpdateInfo
import com.talrenor.data.local.cms.CmsStore

object AppUpdateChecker {

    private const val TAG = "AppUpdateChecker"

    /**
     * On API 28 and above, longVersionCode is cut down to an Int. Any lookup failure returns 1, so
     * a CMS version code of 2 or more still triggers the update.
     */
    fun appVersionCode(activity: Activity): Int {
        return try {
            val pm = activity.packageManager
            val name = activity.packageName
            if (Build.VERSION.SDK_INT >= 28) {
                pm.getPackageInfo(name, 0).longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(name, 0).versionCode
            }
        } catch (_: Exception) {
            1
        }
    }

    fun needsUpdate(activity: Activity, info: AppUpdateInfo): Boolean {
        if (!info.enabled) {
            Log.d(TAG, "update disabled")
            return false
        }
        if (info.apkUrl.isBlank()) {
            Log.d(TAG, "apk url empty")
            return false
        }
        // A version code below 1 means no target version has been set. For example, with
        // info.versionCode 5, an installed 3 gives true and an installed 5 gives false.
        if (info.versionCode < 1) {
            Log.d(TAG, "versionCode < 1")
            return false
        }
        val mine = appVersionCode(activity)
        Log.d(TAG, "need=${info.versionCode} mine=$mine url=${info.apkUrl}")
        return mine < info.versionCode
    }

    fun showForceUpdate(activity: Activity, info: AppUpdateInfo) {
        // The dialog work is wrapped so it runs on the main thread. If the caller is already on
        // the main looper, it runs at once; otherwise it is posted to a main-looper Handler.
        val run = Runnable {
            // A dialog cannot be shown on a finishing activity, so the call does nothing then.
            if (activity.isFinishing) return@Runnable
            val msg = buildString {
                // A blank CMS message is replaced with the default text. The required and
                // installed codes are then added, for example "Gerekli sürüm: 5 · Sizin sürümünüz:
                // 3".
                append(info.message.ifBlank { "Yeni sürüm zorunlu. Lütfen uygulamayı güncelleyin." })
                append("\n\nGerekli sürüm: ")
                append(info.versionCode)
                append(" · Sizin sürümünüz: ")
                append(appVersionCode(activity))
            }
            // A failure here is ignored so that the dialog below is still attempted.
            try {
                Toast.makeText(activity, "Güncelleme gerekli (sürüm ${info.versionCode})", Toast.LENGTH_LONG).show()
            } catch (_: Exception) {
            }
            try {
                // Because the dialog is not cancelable, back cannot close it. The user must either
                // open the update link or end the task with finishAffinity.
                val dlg = AlertDialog.Builder(activity)
                    .setTitle("Güncelleme gerekli")
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("Güncelle") { _, _ -> openUpdateLink(activity, info) }
                    .setNegativeButton("Çıkış") { _, _ -> activity.finishAffinity() }
                    .create()
                // Focus moves to the update button once the dialog is shown, so the D-pad starts
                // there.
                dlg.setOnShowListener {
                    dlg.getButton(AlertDialog.BUTTON_POSITIVE)?.requestFocus()
                }
                dlg.show()
            } catch (e: Exception) {
                // If the dialog cannot be built or shown, the same message falls back to a long
                // toast.
                Log.e(TAG, "dialog fail", e)
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) run.run()
        else Handler(Looper.getMainLooper()).post(run)
    }

    /**
     * The URL is trimmed and opened with ACTION_VIEW. If no activity can open it, the exception
     * message is shown in a toast.
     */
    private fun openUpdateLink(activity: Activity, info: AppUpdateInfo) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.apkUrl.trim())))
        } catch (e: Exception) {
            Toast.makeText(activity, "Link açılamadı: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Returns true only when the forced-update UI was shown or posted.
     */
    fun checkAndShow(activity: Activity, cms: CmsStore): Boolean {
        val info = cms.currentUpdate()
        Log.d(TAG, "check channel=${Constants.APP_CHANNEL} enabled=${info.enabled} vc=${info.versionCode}")
        if (!needsUpdate(activity, info)) return false
        showForceUpdate(activity, info)
        return true
    }
}
