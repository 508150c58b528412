package com.talrenor.util

import android.view.View

/** TV D-Pad odak yardımcıları. */
object FocusHelper {

    /** Görünümü D-Pad ve dokunma ile odaklanabilir yapar. */
    fun setFocusable(view: View, focusedScale: Float = 1f) {
        // Focusable in touch mode too, so the view keeps focus after touch input.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
    }
}
