package com.evmefen.recyclerview_gridviewlayout_boilerplate

import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.evmefen.recyclerview_gridviewlayout_boilerplate.extension.CustomDialog
import com.evmefen.recyclerview_gridviewlayout_boilerplate.extension.PrivacyPolicyDialog
import com.evmefen.recyclerview_gridviewlayout_boilerplate.extension.TermsOfUseDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.Duration
import java.time.LocalDate

/** Each test starts MainActivity through Robolectric, with a store file that it writes. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val trackLength = 200_000

    @After
    fun clearStore() {
        System.clearProperty("firestore.data")
    }

    /** data1..data4 are items created 0, 10, 3 and 4 days ago, data5 has no date; data6..data20 are placeholders. */
    private fun writeStore(): File {
        val documents = JSONObject()
        val ages = listOf(0L, 10L, 3L, 4L, null)
        for (n in 1..20) {
            documents.put("data$n", JSONObject()
                .put("item_title", if (n <= 5) "Item $n" else "coming soon")
                .put("image_url", "")
                .put("music_url", "https://media.example/track$n.mp3")
                .put("distributer_name", "Name $n")
                .put("distributer_place", "Place $n")
                .put("distributer_job", "Job $n")
                .put("created_at", ages.getOrElse(n - 1) { 30L }?.let { LocalDate.now().minusDays(it).toString() }))
        }
        val file = File.createTempFile("store", ".json")
        file.deleteOnExit()
        file.writeText(JSONObject().put("stocks", documents).toString())
        return file
    }

    private fun launch(store: File? = writeStore()): ActivityController<MainActivity> {
        System.setProperty("firestore.data", (store ?: File("missing/store.json")).path)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun start(store: File? = writeStore()) = launch(store).get()

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Runs the drawer's slide: Robolectric draws no frames, and so never calls computeScroll. */
    private fun settle(drawer: DrawerLayout) = repeat(50) {
        drawer.computeScroll()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    private fun tap(view: View, x: Float = 1f, y: Float = 1f) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun row(activity: MainActivity, position: Int): View {
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        grid.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return grid.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun fragment(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.container)

    private fun openDetail(activity: MainActivity): Detail {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(trackLength, 0) }
        tap(row(activity, 0))
        idle(1)
        return fragment(activity) as Detail
    }

    private fun player(detail: Detail) =
        Detail::class.java.getDeclaredField("mp").apply { isAccessible = true }.get(detail) as MediaPlayer?

    @Test
    fun startShowsTwentyItemGridAfterLoading() {
        val activity = start()
        assertTrue(fragment(activity) is Main)
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val spinner = activity.findViewById<ProgressBar>(R.id.loadingIcon)
        idle(3)
        assertEquals(View.VISIBLE, spinner.visibility)
        assertEquals(View.INVISIBLE, grid.visibility)
        idle(2)
        assertEquals(View.INVISIBLE, spinner.visibility)
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(20, grid.adapter!!.itemCount)

        // Rows 0 and 1 are full-width list_item_main rows; the others list_item cards, two a row.
        val rows = (0..3).map { row(activity, it) }
        for (full in rows.take(2)) {
            assertEquals(LinearLayout.HORIZONTAL, (full as LinearLayout).orientation)
            assertEquals(grid.width, full.width)
        }
        assertEquals(LinearLayout.VERTICAL, (rows[2] as LinearLayout).orientation)
        assertEquals(grid.width / 2, rows[2].width)
        assertEquals(rows[2].top, rows[3].top)
        assertEquals(rows[2].right, rows[3].left)
    }

    @Test
    fun rowsTakeTheStoreFieldsAndTagNewItems() {
        val activity = start()
        idle(5)
        val first = row(activity, 0)
        for ((id, expected) in listOf(R.id.card_title to "Item 1", R.id.distributer_name to "Name 1",
                R.id.distributer_place to "Place 1", R.id.distributer_job to "Job 1", R.id.item_time_tag to "(new)"))
            assertEquals(expected, text(first, id))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.item_time_tag).visibility)
        // Exactly three days old: still new; four days old: no tag.
        assertEquals(View.VISIBLE, row(activity, 2).findViewById<View>(R.id.item_time_tag).visibility)
        assertEquals(View.INVISIBLE, row(activity, 3).findViewById<View>(R.id.item_time_tag).visibility)
        val undated = row(activity, 4)
        assertEquals("Item 5", text(undated, R.id.card_title))
        assertEquals(View.INVISIBLE, undated.findViewById<View>(R.id.item_time_tag).visibility)
    }

    @Test
    fun comingSoonRowCannotBeOpened() {
        val activity = start()
        idle(5)
        val placeholder = row(activity, 5)
        assertEquals("coming soon", text(placeholder, R.id.card_title))
        tap(placeholder)
        idle(1)
        assertTrue(fragment(activity) is Main)
    }

    @Test
    fun unreadableStoreKeepsLocalTitlesAndDetailWithoutPlayer() {
        val activity = start(store = null)
        idle(5)
        assertEquals("User6", text(row(activity, 5), R.id.card_title))
        assertEquals("User1", text(row(activity, 0), R.id.card_title))
        tap(row(activity, 0))
        val detail = fragment(activity) as Detail
        detail.requireView().findViewById<FloatingActionButton>(R.id.playButton).performClick()
        assertNull(player(detail))
        activity.onBackPressedDispatcher.onBackPressed()
        idle(1)
        assertTrue(fragment(activity) is Main)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun tapOpensDetailAndBackReleasesThePlayer() {
        val activity = start()
        idle(5)
        val detail = openDetail(activity)
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        val view = detail.requireView()
        for ((id, expected) in listOf(R.id.detail_title to "Item 1", R.id.distributer_name to "Name 1",
                R.id.distributer_place to "Place 1", R.id.distributer_job to "Job 1"))
            assertEquals(expected, text(view, id))

        // Back before the spinner's 2 s are up.
        val mp = player(detail)!!
        view.findViewById<FloatingActionButton>(R.id.playButton).performClick()
        activity.onBackPressedDispatcher.onBackPressed()
        idle(3)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).state)
        assertNull(player(detail))
        assertTrue(fragment(activity) is Main)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun readsThatEndAfterTheScreenIsGoneAreDropped() {
        val controller = launch()
        val activity = controller.get()
        idle(5)
        // Back on the detail screen before its read is in.
        row(activity, 0).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        activity.onBackPressedDispatcher.onBackPressed()
        activity.supportFragmentManager.executePendingTransactions()
        idle(5)
        assertTrue(fragment(activity) is Main)
        // Leaving the app while rows are being read.
        activity.findViewById<RecyclerView>(R.id.recycler_view).scrollBy(0, 2000)
        controller.pause().stop().destroy()
        idle(1)
    }

    @Test
    fun rotationKeepsOneScreenAndFreesThePlayer() {
        val controller = launch()
        idle(5)
        val detail = openDetail(controller.get())
        val mp = player(detail)!!
        detail.requireView().findViewById<FloatingActionButton>(R.id.playButton).performClick()
        controller.recreate()
        idle(3)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).state)
        val shown = controller.get().supportFragmentManager.fragments.filter { it.id == R.id.container }
        assertEquals(1, shown.size)
        assertTrue(shown[0] is Detail)
    }

    @Test
    fun playPausesAndSeeks() {
        val activity = start()
        idle(5)
        val detail = openDetail(activity)
        val view = detail.requireView()
        val play = view.findViewById<FloatingActionButton>(R.id.playButton)
        val mp = player(detail)!!
        assertEquals(R.drawable.play, shadowOf(play.drawable).createdFromResId)
        idle(1)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.loadingIcon).visibility)

        play.performClick()
        assertTrue(mp.isPlaying)
        assertEquals(R.drawable.pause, shadowOf(play.drawable).createdFromResId)
        idle(5)
        // The labels show what the bar held at the last tick: elapsed and remaining, as m:ss.
        val bar = view.findViewById<SeekBar>(R.id.seekbar)
        assertEquals(trackLength, bar.max)
        assertTrue(text(view, R.id.startPlayTime).matches(Regex("0:0[3-5]")))
        assertTrue(text(view, R.id.endPlayTime).matches(Regex("-3:1[4-7]")))

        // A drag by the user to the middle of the bar moves the player there.
        tap(bar, bar.width / 2f, bar.height / 2f)
        assertEquals(bar.progress, mp.currentPosition)
        assertTrue(mp.currentPosition in 80_000..120_000)

        play.performClick()
        assertFalse(mp.isPlaying)
        assertEquals(R.drawable.play, shadowOf(play.drawable).createdFromResId)
    }

    @Test
    fun homeButtonTogglesTheDrawer() {
        val activity = start()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        val bar = activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)
        val home = (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }
        home.performClick()
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        home.performClick()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun drawerItemsShowTheirDialogs() {
        val activity = start()
        val menu = activity.findViewById<NavigationView>(R.id.navView).menu
        val dialogs = mapOf(
            R.id.miItem1 to Triple(CustomDialog::class.java, R.id.developer_name, R.string.developer_name),
            R.id.miItem6 to Triple(TermsOfUseDialog::class.java, R.id.dialog_title, R.string.terms_title),
            R.id.miItem7 to Triple(PrivacyPolicyDialog::class.java, R.id.dialog_title, R.string.privacy_title))
        for ((item, expected) in dialogs) {
            menu.performIdentifierAction(item, 0)
            idle(1)
            val shown = activity.supportFragmentManager.findFragmentByTag("aaa") as DialogFragment
            assertEquals(expected.first, shown.javaClass)
            val dialog = shown.requireDialog()
            assertTrue(dialog.isShowing)
            assertEquals(activity.getString(expected.third), dialog.findViewById<TextView>(expected.second).text.toString())
            shown.dismiss()
            idle(1)
        }
    }

    @Test
    fun drawerLinksOpenTheirPages() {
        val activity = start()
        val menu = activity.findViewById<NavigationView>(R.id.navView).menu
        val links = mapOf(
            R.id.miItem2 to "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID",
            R.id.miItem3 to "https://www.devsite.example/",
            R.id.miItem4 to "https://twitter.com/ExampleDev",
            R.id.miItem5 to "https://www.instagram.com/example.dev/")
        for ((item, url) in links) {
            menu.performIdentifierAction(item, 0)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(url, started.dataString)
        }
    }
}
