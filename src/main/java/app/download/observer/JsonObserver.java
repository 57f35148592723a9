/*
 * Base for observers of a code, msg and data JSON envelope. onSuccess hands the received value to
 * onResult unchanged, and failures reported by BaseObserver go to onServerError. parseResponse
 * turns a response string into parsed data, letting checkCode reject the code first.
 */
package app.download.observer;

import com.tortemex.fread.framework.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 具有code,msg,data解析的jsonDowndoad
 */
public abstract class JsonObserver extends BaseObserver {

    protected int successCode = 100;
    protected String codeKey = "code";
    protected String messageKey = "msg";
    protected String dataKey = "data";

    protected int resultCode = -1;
    protected String resultMessage = "";
    public boolean isArray = false;

    public JsonObserver(boolean isArray, boolean autoRemove) {
        this.isArray = isArray;
        this.autoRemove = autoRemove;
    }

    @Override
    public void onSuccess(Object data) {
        // Any exception from onResult is swallowed without a log.
        try {
            onResult(data);
        } catch (Exception e) {
        }
    }

    public Object parseResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        resultCode = json.optInt(codeKey);
        resultMessage = json.optString(messageKey);

        // checkCode rejects a response by throwing, before its data is read; resultCode and
        // resultMessage keep what was read, e.g. 0 and "" when the keys are absent.
        checkCode(resultCode, resultMessage);

        // isNull is also true when data is missing, so {"code":100,"msg":"ok"} is passed whole to
        // parseObject.
        if (json.isNull(dataKey)) {
            return parseObject(json);
        }

        if (isArray) {
            JSONArray jsonArray = json.optJSONArray(dataKey);
            return parseArray(jsonArray);
        } else {
            JSONObject jsonObject = json.getJSONObject(dataKey);
            return parseObject(jsonObject);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        onServerError(code, message);
    }

    @Override
    public void onCancel() {
        Logger.debug("HttpObserver inCancel");
        notifyCancel();
    }

    public abstract Object parseObject(JSONObject jsonObject) throws Exception;

    public abstract Object parseArray(JSONArray jsonArray) throws Exception;

    public abstract void onServerError(int code, String message);

    public abstract void onResult(Object data);

    public abstract void checkCode(int code, String message) throws Exception;

    public abstract void notifyCancel();
}
