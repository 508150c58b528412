/*
 * Robolectric run that starts MainActivity through a launcher intent and lets the main looper run
 * for start.seconds of real time, 8 by default. It then prints every shown text and draws the
 * window into target/start.png. Native graphics mode makes the Canvas draw real pixels for that
 * image.
 */
package com.talrenor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.talrenor.presentation.ui.main.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric, as the launcher starts it:
 * mvn -q test -Dtest=StartApp [-Dstart.seconds=10]
 * Prints the texts on screen and saves the window as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // Finishes earlier screens and starts the key store and StubServer before the activity
        // exists.
        AppHost.prepare()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.talrenor", MainActivity::class.java.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // The property is parsed as a whole number of seconds; a non-numeric value throws
        // NumberFormatException.
        AppHost.run(System.getProperty("start.seconds", "8").toLong() * 1000)

        val root = activity.window.decorView
        AppHost.texts(root).forEach(::println)
        // coerceAtLeast(1) keeps createBitmap from throwing when the window was never laid out and
        // measures 0.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/start.png (${bitmap.width}x${bitmap.height})")
    }
}
