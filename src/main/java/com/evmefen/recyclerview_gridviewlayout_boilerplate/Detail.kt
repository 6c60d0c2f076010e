/*
 * Shows the detail screen for one item chosen by position: it reads a Firestore document, fills
 * text and image views from it, and creates a MediaPlayer for the document's music URL. The player
 * field mp is the shared state. It is null until the read succeeds, and the play button, seek bar
 * listener, progress loop, Back callback and onDestroyView all use or clear it. Control runs from
 * onViewCreated, which starts the read and wires the listeners, to the play button, which starts a
 * once-a-second loop that keeps the seek bar and time labels in step with playback. Leaving by
 * Back stops and releases the player, and may show an interstitial ad loaded in onCreate, before
 * the fragment pops itself.
 */
package com.evmefen.recyclerview_gridviewlayout_boilerplate

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.addCallback
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.firestore.FirebaseFirestore

import de.hdodenhof.circleimageview.CircleImageView

class Detail : Fragment() {
    /**
     * Track duration in milliseconds, refreshed on every tick of the progress loop and used for
     * the remaining-time label.
     */
    private var totalTime = 0
    lateinit var mAdView: AdView
    var main: MainActivity = MainActivity()
    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ads are set up only when the fragment has arguments, and callAds reads mInterstitialAd,
        // which is assigned only here.
        arguments?.let {
            MobileAds.initialize(requireContext()) { }
            mInterstitialAd = InterstitialAd(requireContext())
            mInterstitialAd.adUnitId = getString(R.string.ads_interstitial)
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val db = FirebaseFirestore.getInstance()
        val position = arguments?.getInt("position")

        // Positions 0 to 4 map to documents data1 to data5 of the stocks collection. Any other or
        // missing position starts no read, so mp stays null and play does nothing.
        when (position) {
            0 -> getDetailData(db, "data1")
            1 -> getDetailData(db, "data2")
            2 -> getDetailData(db, "data3")
            3 -> getDetailData(db, "data4")
            4 -> getDetailData(db, "data5")
        }

        // Wired before any data arrives; the listener goes through mp?. so a null player is
        // tolerated.
        controlSound()

        requireView().findViewById<FloatingActionButton>(R.id.playButton)
            ?.setOnClickListener {
                if (mp == null) return@setOnClickListener
                // The icon shows what the next tap will do: the pause icon while playing, the play
                // icon while paused.
                if (mp!!.isPlaying) {
                    requireView().findViewById<FloatingActionButton>(R.id.playButton)
                        .setImageResource(R.drawable.play)
                    mp?.pause()
                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.playButton)
                        .setImageResource(R.drawable.pause)
                    // Sets the seek bar range and starts a progress loop, and this happens again
                    // on each resume.
                    initializeSeekbar()
                    mp?.start()
                }
            }

        MobileAds.initialize(requireContext()) { }
        mAdView = view.findViewById(R.id.adView)
        val adRequest: AdRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        view?.findViewById<SeekBar>(R.id.seekbar)?.progress = 0
        // Runs before the view exists, but the hide is posted for two seconds later, and view?.
        // makes it a no-op if there is still no view then.
        loadingIcon()
        return inflater.inflate(R.layout.fragment_detail, container, false)
    }


    private fun getDetailData(db: FirebaseFirestore, documentId: String) {
        db.collection("stocks")
            .document(documentId)
            .get()
            .addOnSuccessListener { document ->
                // The view is gone when the screen was left or rotated before the read came back.
                if (document != null && view != null) {
                    // Calling toString on a missing field yields the text "null" rather than
                    // failing, so an absent field shows that word.
                    val imageUrl = document.data?.get("image_url").toString()
                    val musicTitle = document.data?.get("item_title").toString()
                    val musicUrl = document.data?.get("music_url").toString()
                    val distributerName = document.data?.get("distributer_name").toString()
                    val distributerPlace = document.data?.get("distributer_place").toString()
                    val distributerJob = document.data?.get("distributer_job").toString()

                    requireView().findViewById<TextView>(R.id.distributer_name).text =
                        distributerName
                    requireView().findViewById<TextView>(R.id.distributer_job).text =
                        distributerJob
                    requireView().findViewById<TextView>(R.id.distributer_place).text =
                        distributerPlace


                    // mp stays null until the Firestore read succeeds. A tap on play before that
                    // does nothing.
                    mp = MediaPlayer.create(requireContext(), Uri.parse(musicUrl))
                    requireView().findViewById<TextView>(R.id.detail_title).text = musicTitle
                    Glide.with(activity!!)
                        .load(imageUrl)
                        .into(requireView().findViewById<CircleImageView>(R.id.detail_image))
                }
            }
            .addOnFailureListener { exception ->
                Log.w("test", "Error getting documents.", exception)
            }
    }

    private var mp: MediaPlayer? = null

    private fun controlSound() {
        requireView().findViewById<SeekBar>(R.id.seekbar)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Only user drags seek. The loop's own progress updates arrive with fromUser
                // false, so they don't feed back into seekTo. Progress is in milliseconds, so it
                // is used directly as the seek position.
                override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser)
                        mp?.seekTo(progress)
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {

                }

                override fun onStopTrackingTouch(p0: SeekBar?) {

                }

            })
    }

    private fun loadingIcon() {
        val handler = Handler()
        handler.postDelayed({
            view?.findViewById<ProgressBar>(R.id.loadingIcon)?.visibility = View.INVISIBLE
        }, 2000)
    }

    private fun initializeSeekbar() {
        // Max is the duration in milliseconds, the same unit as the currentPosition the loop
        // writes into progress.
        requireView().findViewById<SeekBar>(R.id.seekbar)?.max = mp!!.duration

        val handler = Handler()
        // Posted with zero delay, then reposts itself every 1000 ms for as long as the body
        // succeeds.
        handler.postDelayed(object : Runnable {
            override fun run() {
                try {
                    totalTime = mp!!.duration
                    // nowTime is read before progress is updated below, so the labels reflect the
                    // previous tick's position.
                    val nowTime = requireView().findViewById<SeekBar>(R.id.seekbar).progress
                    requireView().findViewById<TextView>(R.id.startPlayTime).text =
                        timeFormat(nowTime)
                    requireView().findViewById<TextView>(R.id.endPlayTime).text =
                        "-" + timeFormat(totalTime - nowTime)
                    requireView().findViewById<SeekBar>(R.id.seekbar)?.progress = mp!!.currentPosition
                    handler.postDelayed(this, 1000)
                } catch (e: Exception) {
                    view?.findViewById<SeekBar>(R.id.seekbar)?.progress = 0
                }
            }
        }, 0)
    }

    private fun callAds() {
        Log.d("test", "called")
        // If the ad has not finished loading, it is skipped silently and Back proceeds without it.
        if (mInterstitialAd.isLoaded) {
            Log.d("test", "loaded")
            mInterstitialAd.show()
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is tied to this fragment's lifecycle. While mp is null there is nothing to
        // release, and Back just leaves.
        requireActivity().onBackPressedDispatcher.addCallback(this, true) {
            if (mp != null) {
                mp?.stop()
                mp?.release()
                mp = null
                requireView().findViewById<SeekBar>(R.id.seekbar)?.progress = 0
                callAds()
            }
            // The dispatcher callback replaces the default Back behavior, so the fragment must pop
            // itself.
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving other than by Back, e.g. on rotation, also frees the player.
        mp?.release()
        mp = null
    }

    private fun timeFormat(time: Int): String {
        // Integer division truncates. For example, 65999 ms gives 65 seconds, minute 1 and second
        // 5, so the result is "1:05".
        val totalSeconds = time / 1000
        val minute = totalSeconds / 60
        val second = totalSeconds % 60
        var timeStr = "$minute:"
        // Only seconds are zero-padded; minutes are not. So 600000 ms is "10:00" and 5000 ms is
        // "0:05".
        timeStr += if (second < 10) ("0$second") else second
        return timeStr
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            Detail().apply {
                // The Bundle is empty but non-null, so onCreate still loads ads. getInt on the
                // missing position key returns 0, which selects data1.
                arguments = Bundle()
            }
    }
}
