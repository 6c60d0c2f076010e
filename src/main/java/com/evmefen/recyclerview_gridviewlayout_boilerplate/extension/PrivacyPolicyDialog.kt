/*
 * Builds an untitled, full-screen dialog with a transparent window background that shows the
 * rule_dialog layout. It keeps the same window setup order as the other dialogs, and the title,
 * subtitle and description views are found without being changed, so the texts come from the
 * layout itself.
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

class PrivacyPolicyDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())

        dialog.window?.apply {
            // requestFeature has to run before setContentView below, because Android rejects
            // feature requests after content is set.
            requestFeature(Window.FEATURE_NO_TITLE)
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // Clearing the window background leaves the layout's own background as the only
            // visible frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setContentView(R.layout.rule_dialog)

        var title = dialog.findViewById<TextView>(R.id.dialog_title)
        var subtitle = dialog.findViewById<TextView>(R.id.dialog_subtitle)
        var description = dialog.findViewById<TextView>(R.id.dialog_description)
        return dialog
    }
}
