/*
 * Hosts a navigation drawer, a container holding the Main grid fragment and a banner ad. onCreate
 * wires the drawer toggle to the action bar and maps each drawer entry to a dialog or an external
 * link. It adds the fragment only on first creation, so a restored state keeps the fragment
 * manager's own copy. onStart initializes ads and requests a fresh banner each time the activity
 * becomes visible. onOptionsItemSelected hands the home button to the toggle so it opens and
 * closes the drawer.
 */
package com.evmefen.recyclerview_gridviewlayout_boilerplate

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.evmefen.recyclerview_gridviewlayout_boilerplate.extension.CustomDialog
import com.evmefen.recyclerview_gridviewlayout_boilerplate.extension.PrivacyPolicyDialog
import com.evmefen.recyclerview_gridviewlayout_boilerplate.extension.TermsOfUseDialog

class MainActivity : AppCompatActivity() {

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var mAdView: AdView
    lateinit var toggle: ActionBarDrawerToggle


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The two string resources are the accessibility descriptions announced when the drawer
        // opens and closes.
        toggle = ActionBarDrawerToggle(this,findViewById(R.id.drawerLayout),
            R.string.drawer_open, R.string.drawer_close)
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)
        // Matches the home icon to whether the drawer is already open, such as after a restore.
        toggle.syncState()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)


        findViewById<NavigationView>(R.id.navView).setNavigationItemSelectedListener {

            when(it.itemId){
                R.id.miItem1 -> {showProfileDialog()}
                R.id.miItem2 -> {getWebUrl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")}
                R.id.miItem3 -> {getWebUrl("https://www.devsite.example/")}
                R.id.miItem4 -> {getWebUrl("https://twitter.com/ExampleDev")}
                R.id.miItem5 -> {getWebUrl("https://www.instagram.com/example.dev/")}
                R.id.miItem6 -> {showTermsOfUseDialog()}
                R.id.miItem7 -> {showPrivacyDialog()}
                else -> {}
            }
            // Returning true marks the tapped entry as handled and selected, even for ids the when
            // does not match.
            true

        }
// Add the main fragment to the activity's container.
       val frg = Main();
        // R.id.container must exist in activity_main; commit() applies the transaction
        // asynchronously, not immediately. After a rotation the fragment manager restores the
        // screens itself.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(R.id.container, frg).commit()

    }

    // Initialize ads and load the banner
    override fun onStart() {
        super.onStart()

        // This runs on every start with an empty completion callback, so the banner load below
        // does not wait for it.
        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView)
        var adRequest: AdRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes home-button taps to open or close the drawer, and other items fall
        // through to the default handling.
        if(toggle.onOptionsItemSelected(item)){
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Opens a drawer link in the browser.
    private fun getWebUrl(url: String){
        // The system chooses which app opens the link from its scheme.
        val uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun showProfileDialog(){
        // Each tap creates a new dialog, and all three dialogs are shown under the same tag.
        val dialog = CustomDialog()
        dialog.show(supportFragmentManager, "aaa")

    }

    private fun showPrivacyDialog(){
        val dialog = PrivacyPolicyDialog()
        dialog.show(supportFragmentManager, "aaa")

    }
    private fun showTermsOfUseDialog(){
        val dialog = TermsOfUseDialog()
        dialog.show(supportFragmentManager, "aaa")

    }
}
