package com.evmefen.recyclerview_gridviewlayout_boilerplate

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app the way a phone does, from the launcher activity of its manifest, with the
 * Firestore replacement reading the store named by -Dfirestore.data (default stubs/firestore.json).
 * Prints what the grid shows and saves a screenshot to target/screenshot.png.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        for (position in 0 until grid.adapter!!.itemCount) {
            grid.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            val row = grid.findViewHolderForAdapterPosition(position)!!.itemView
            val texts = listOf(R.id.card_title, R.id.item_time_tag, R.id.distributer_name,
                R.id.distributer_place, R.id.distributer_job)
                .map { row.findViewById<TextView>(it) }
                .filter { it.visibility == android.view.View.VISIBLE }
                .joinToString(" | ") { it.text }
            println("${position + 1}. $texts")
        }
        grid.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }
}
