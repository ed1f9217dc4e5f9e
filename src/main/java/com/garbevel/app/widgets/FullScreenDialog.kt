/*
 * A Dialog subclass that picks the Dialog_FullScreen or Dialog_Normal style from isFullscreen and
 * stretches its transparent window to fill the screen. In full-screen mode it hides the status and
 * navigation bars with sticky immersive flags, both in onStart and after show(). show() adds the
 * window while FLAG_NOT_FOCUSABLE is set and clears the flag only after those flags are applied.
 */
package com.garbevel.app.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.garbevel.app.R

class FullScreenDialog(
    context: Context,
    private val isFullscreen: Boolean = false
) : Dialog(context, if (isFullscreen) R.style.Dialog_FullScreen else R.style.Dialog_Normal) {
    /**
     * onCreate runs on the first show. The window is made MATCH_PARENT in both dimensions here, so
     * the content view laid out by callers fills the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val attributes: WindowManager.LayoutParams = window!!.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = attributes
    }

    @Suppress("DEPRECATION")
    override fun onStart() {
        super.onStart()
        if (isFullscreen) {
            window?.decorView?.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LOW_PROFILE or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }
    }

    /**
     * The window is not focusable while it is added and the system UI flags are set. After that
     * the flag is cleared so the dialog can take input.
     */
    override fun show() {
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        super.show()
        if (isFullscreen) {
            window?.decorView?.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LOW_PROFILE or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }
}
