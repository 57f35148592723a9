/*
 * Shows the account-deletion screen: a back button, a title, an agreement text with one coloured
 * stretch, a checkbox and a delete button. The checkbox state is copied into isEnable, which gates
 * onDeleteClicked. When deletion is allowed, a TextDialog is configured. Its right button passes
 * that dialog and a DeleteAccountCallback to LogoutRequest. The callback either closes everything
 * and posts a DeleteAccountEvent, or only toasts the error.
 */
package com.tortemex.fread.usercenter.view.activity

import android.app.Dialog
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melrevia.common.base.dialog.TextDialog
import com.melrevia.common.callback.ResultCallback
import com.melrevia.common.ui.ToastUtils
import com.tortemex.fread.app.AppContext
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity
import com.tortemex.fread.commonlib.model.DeleteAccountEvent
import com.tortemex.fread.usercenter.R
import com.tortemex.fread.usercenter.request.LogoutRequest
import org.greenrobot.eventbus.EventBus

/**
 * 注销账号页面
 */
class DeleteAccountActivity : FYBaseFragmentActivity() {

    /**
     * Mirrors the checkbox's selected state. It starts false, so a freshly opened screen blocks
     * deletion until the user taps the checkbox.
     */
    private var isEnable = false

    override fun getLayoutId(): Int = R.layout.activity_delete_account_layout

    override fun getLayoutView(): View? = null

    override fun initView() {
        findViewById<View>(R.id.nva_back)!!.setOnClickListener { view -> onBackClicked(view) }
        findViewById<TextView>(R.id.nva_title)!!.setText(R.string.fy_delete_account)


        val deleteAccountAgreementStr = resources.getString(R.string.fy_delete_account_agreement)

        val spannableStringBuilder = SpannableStringBuilder(deleteAccountAgreementStr)

        val color: Int = Color.parseColor("#EA6B65")
        // 316 and 490 are fixed character offsets into the agreement string. If that string, or a
        // translation of it, is shorter than 490 characters, setSpan throws, so change the offsets
        // together with the text.
        spannableStringBuilder.setSpan(ForegroundColorSpan(color), 316, 490, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 改变颜色去掉高亮
        findViewById<TextView>(R.id.tv_delete_account_agreement)!!.highlightColor = resources.getColor(android.R.color.transparent)
        // 将可点击的连接响应movement
        findViewById<TextView>(R.id.tv_delete_account_agreement)!!.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_delete_account_agreement)!!.text = spannableStringBuilder

        findViewById<ImageView>(R.id.checkbox_btn)!!.setOnClickListener { view -> onCheckboxClicked(view) }
        findViewById<TextView>(R.id.delete_account_btn)!!.setOnClickListener { view -> onDeleteClicked(view) }
    }


    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onCheckboxClicked(view: View) {
        // Each tap flips the selection and isEnable follows it, so a second tap locks deletion
        // again.
        view.isSelected = !view.isSelected
        isEnable = view.isSelected
    }

    private fun onDeleteClicked(view: View?) {
        if (!isEnable) {
            ToastUtils.showMessage("请先阅读注销协议！")
            return
        }
        // Cancel only dismisses the dialog. Confirm passes this same dialog on, so the request
        // callback can close it when deletion succeeds.
        val textDialog = TextDialog(this, false)
        textDialog.setCanceledOnTouchOutside(true)
        textDialog.setTitleText(AppContext.application.getString(R.string.fy_tips))
        textDialog.setContentText(AppContext.application.getString(R.string.fy_if_delete_account_text) + "?")
        textDialog.setLeftButton(AppContext.application.getString(R.string.fy_cancel)) { view -> dismissDialog(textDialog, view) }
        textDialog.setRightButton(AppContext.application.getString(R.string.fy_certain)) { view -> onConfirmDelete(textDialog, view) }
    }

    private fun dismissDialog(dialog: TextDialog, view: View) {
        dialog.dismiss()
    }

    private fun onConfirmDelete(dialog: TextDialog, view: View) {
        deleteAccount(dialog)
    }

    /**
     * 退出接口网络请求
     */
    private fun deleteAccount(dialog: Dialog) {
        LogoutRequest(this, DeleteAccountCallback(dialog, this))
    }

    class DeleteAccountCallback internal constructor(private val dialog: Dialog, private val activity: DeleteAccountActivity) : ResultCallback<Any> {

        /**
         * The parameter o is ignored. The event goes to the default EventBus so that subscribers
         * elsewhere can react. The dialog is dismissed before the activity finishes.
         */
        override fun onResult(o: Any?) {
            ToastUtils.showMessage("注销成功!")
            EventBus.getDefault().post(DeleteAccountEvent())
            dialog.dismiss()
            activity.finish()
        }

        /**
         * On failure the dialog and the screen both stay open, so the user can press confirm
         * again.
         */
        override fun onMessage(errorMsg: String) {
            ToastUtils.showMessage(errorMsg)
        }
    }


}
