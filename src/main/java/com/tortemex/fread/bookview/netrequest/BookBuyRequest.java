/*
 * Buys a whole book by posting only its bookId when constructed, under a localized paying text.
 * Success carries no data: parseObject returns null and onSuccess calls onResult(null), so the
 * caller learns only that the purchase went through. handleError returns false for every code,
 * leaving errors to RequestBase. Offered messages are forwarded to onMessage.
 */
package com.tortemex.fread.bookview.netrequest;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买整本
 */
public class BookBuyRequest extends RequestBase {

    public BookBuyRequest(String bookId, AppCompatActivity activity, ResultCallback callback) {
        // Unlike the chapter and batch purchase requests, cancelable is left at its base default
        // here.
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/read/buyBook";
        Map params = new HashMap();
        params.put("bookId", bookId);
        post(url, params, AppContext.application.getString(R.string.fy_book_pay));
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        callback.onMessage(message);
        return true;
    }

    @Override
    public void onSuccess(Object o) {
        callback.onResult(null);
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        return null;
    }

    @Override
    public boolean handleError(int responseCode, String responseMessage, Object result) {
        return false;
    }

    @Override
    public void onRequestCancel() {
    }
}
