/*
 * Shows short on-screen messages: show forwards plain text to CommonUtils.showToast, while
 * showMessage, showError and showSuccess build a toast from a custom layout holding a text and an
 * icon. The styled methods keep the current toast in one static field and cancel it before showing
 * the next. So at most one styled toast from this class is on screen at a time, and cancelToast
 * can also be called directly to dismiss it.
 */
package com.melrevia.common.ui;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevia.common.R;
import com.tortemex.fread.app.AppContext;
import me.drakeet.support.toast.ToastCompat;

/**
 * Toast统一管理类
 */
public class ToastUtils {

	/**
	 * The last styled toast shown. It is null before any styled toast and after cancelToast.
	 */
	private static Toast toast;


	/**
	 * Plain toast; longDuration picks the long display time. Same as CommonUtils.showToast.
	 */
	public static void show(String message, boolean longDuration) {
		CommonUtils.showToast(message, longDuration);
	}

	public static void show(String message) {
		CommonUtils.showToast(message, false);
	}

	/**
	 * 普通提示信息
	 * @param message 提示消息
	 */
	public static void showMessage(String message) {
		// A null or empty message is ignored, leaving any current toast on screen.
		if (TextUtils.isEmpty(message)) {
			return;
		}
		//清除上一次的toast
		cancelToast();
		toast = createToast();
		View inflate = View.inflate(AppContext.application, R.layout.fy_toast_custom_layout, null);
		TextView toastTv = (TextView) inflate.findViewById(R.id.toast_msg);
		ImageView toastIv = (ImageView) inflate.findViewById(R.id.iv_toast_icon);
		toastTv.setText(message);
		// The plain message hides the icon, while showError and showSuccess fill it with their own
		// image.
		toastIv.setVisibility(View.GONE);
		toast.setView(inflate);
		// The y offset is half the screen height, measured up from the bottom. A height of 1920
		// gives an offset of 960, placing the toast about mid-screen.
		toast.setGravity(Gravity.BOTTOM, 0, (int) (0.5f * DisplayUtils.getScreenHeight()));
		toast.show();
	}

	/**
	 * 错误提示信息
	 * @param message 提示消息
	 */
	public static void showError(String message) {
		if(TextUtils.isEmpty(message)){
			return;
		}
		//清除上一次的toast
		cancelToast();
		toast = createToast();
		View inflate = View.inflate(AppContext.application, R.layout.fy_toast_custom_layout, null);
		TextView toastTv = (TextView) inflate.findViewById(R.id.toast_msg);
		ImageView toastIv = (ImageView) inflate.findViewById(R.id.iv_toast_icon);
		toastTv.setText(message);
		toastIv.setImageResource(R.mipmap.fy_toast_error_icon);
		toast.setView(inflate);
		toast.setGravity(Gravity.BOTTOM, 0, (int) (0.5f * DisplayUtils.getScreenHeight()));
		toast.show();
	}

	/**
	 * 成功提示信息
	 * @param message 提示消息
	 */
	public static void showSuccess(String message) {
		if(TextUtils.isEmpty(message)){
			return;
		}
		//清除上一次的toast
		cancelToast();
		toast = createToast();
		View inflate = View.inflate(AppContext.application, R.layout.fy_toast_custom_layout, null);
		TextView toastTv = (TextView) inflate.findViewById(R.id.toast_msg);
		ImageView toastIv = (ImageView) inflate.findViewById(R.id.iv_toast_icon);
		toastTv.setText(message);
		toastIv.setImageResource(R.mipmap.fy_toast_success_icon);
		toast.setView(inflate);
		toast.setGravity(Gravity.BOTTOM, 0, (int) (0.5f * DisplayUtils.getScreenHeight()));
		toast.show();
	}

	/**
	 * 清除toast
	 */
	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			// Clearing the field keeps a later cancelToast from cancelling the same toast twice.
			toast = null;
		}
	}

	private static Toast createToast() {
		// Only on API level 25 is the toast built through ToastCompat.makeText; every other level uses a
		// plain Toast with the custom view.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
			return ToastCompat.makeText(AppContext.application, "", Toast.LENGTH_LONG);
		}else{
			return new Toast(AppContext.application);
		}
	}
}
