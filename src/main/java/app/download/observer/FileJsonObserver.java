/*
 * Parses upload responses in a code, msg and data JSON envelope and passes upload progress on to
 * subclasses. onSuccess takes the raw response string. parseResponse reads code and msg, lets
 * checkCode reject them, and hands the data part to parseObject or parseArray, and the result goes
 * to onResult. Parse errors, rejected codes and transport failures all end in onServerError.
 */
package app.download.observer;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import app.upload.progress.UploadProgressListener;

/**
 * Same code, msg and data parsing as JsonObserver, plus upload progress forwarded to onFileProgress.
 */
public abstract class FileJsonObserver extends BaseObserver implements UploadProgressListener {

    protected int successCode = 100;
    protected String codeKey = "code";
    protected String messageKey = "msg";
    protected String dataKey = "data";

    /**
     * Holds the code read by the latest parseResponse and is what onServerError receives when
     * parsing fails; it stays -1 only until a response's code has been read.
     */
    protected int resultCode = -1;
    protected String resultMessage = "";
    /**
     * Chooses whether data is parsed as an array or an object; the no-argument constructor leaves
     * it false.
     */
    public boolean isArray = false;

    public FileJsonObserver(boolean isArray) {
        this.isArray = isArray;
    }

    @Override
    public void onProgress(File file, long transferedBytes, long totalBytes, float percent, int currentIndex, int totalTimes) {
        onFileProgress(file, transferedBytes, totalBytes, percent, currentIndex, totalTimes);
    }

    @Override
    public void onSuccess(Object data) {
        try {
            // data must be the raw response String. Cast, parse and callback errors are all
            // caught and reported through onServerError.
            String response = (String) data;
            Object object = parseResponse(response);
            onResult(object);
        } catch (Exception e) {
            // 解析或回调出错时通知 onServerError
            onServerError(resultCode, e.getMessage());
        }
    }

    public Object parseResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        // optInt and optString do not throw: a missing code reads as 0 and a missing msg as "", so
        // checkCode decides whether to accept them.
        resultCode = json.optInt(codeKey);
        resultMessage = json.optString(messageKey);

        checkCode(resultCode, resultMessage);

        // A missing or null data key sends the whole envelope to parseObject, e.g.
        // {"code":100,"msg":"ok"}.
        if (json.isNull(dataKey)) {
            return parseObject(json);
        }
        if (isArray) {
            // optJSONArray gives null when data is not an array, so parseArray can receive null;
            // the object branch uses getJSONObject, which throws instead.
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

    public FileJsonObserver() {
    }

    @Override
    public void onCancel() {
        notifyCancel();
    }

    public abstract Object parseObject(JSONObject jsonObject) throws Exception;

    public abstract Object parseArray(JSONArray jsonArray) throws Exception;

    public abstract void onServerError(int code, String message);

    public abstract void onFileProgress(File file, long transferedBytes, long totalBytes, float percent, int currentIndex, int totalTimes);

    public abstract void onResult(Object data);

    public abstract void checkCode(int code, String message) throws Exception;

    public abstract void notifyCancel();
}
