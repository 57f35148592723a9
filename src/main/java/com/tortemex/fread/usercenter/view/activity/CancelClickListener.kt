/*
 * Dismisses the TipsDialog it was built with whenever an attached view is clicked.
 */
package com.tortemex.fread.usercenter.view.activity

import android.view.View

import com.melrevia.common.view.dialog.TipsDialog

internal class CancelClickListener(private val dialog: TipsDialog) : View.OnClickListener {
    /**
     * The clicked view is never read, so a null v changes nothing.
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
