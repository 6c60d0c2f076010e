/*
 * Builds a dialog for a DialogFragment that has no title bar, covers the full screen and has a
 * transparent window background, so only the profile_dialog layout is drawn. The developer image,
 * name and description views are looked up, but nothing is assigned to them, so the layout's own
 * content is what appears.
 */
package com.evmefen.recyclerview_gridviewlayout_boilerplate.extension

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.evmefen.recyclerview_gridviewlayout_boilerplate.R

import de.hdodenhof.circleimageview.CircleImageView

class CustomDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())

        dialog.window?.apply {
            // requestFeature must come before setContentView, or Android throws once content has
            // been added.
            requestFeature(Window.FEATURE_NO_TITLE)
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // With the default window background cleared, the layout's own shape and margins set
            // the dialog's look.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setContentView(R.layout.profile_dialog)

        var developerImage = dialog.findViewById<CircleImageView>(R.id.developer_image)
        var developerDescription = dialog.findViewById<TextView>(R.id.developer_description)
        var developerName = dialog.findViewById<TextView>(R.id.developer_name)
        return dialog
    }
}
