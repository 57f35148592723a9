/*
 * Turns each emitted value, which must be a response String, into T through parseResponse and
 * delivers it to onParsed. Parse errors and transport failures both end in onServerError, and
 * onParsed is skipped when parsing fails.
 */
package app.download.observer;

import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.http.cn.R;
import com.tortemex.http.exception.ApiException;

import app.parse.Parser;

public abstract class ParsedObserver<T> extends BaseObserver<T> implements Parser<T> {

    /**
     * Set by each parse call and read by onSuccess right after, because a null result alone cannot
     * tell a failure from a parsed null.
     */
    private boolean parseSuccess = true;

    @Override
    public void onSuccess(T t) {
        Logger.trace();
        T parsedData = parse((String) t);
        if (parseSuccess) {
            onParsed(parsedData);
        }
    }

    @Override
    public T parse(String data) {
        T t = null;
        try {
            t = parseResponse(data);
            parseSuccess = true;
        } catch (Exception e) {
            parseSuccess = false;
            if (e instanceof ApiException) {
                ApiException ae = (ApiException) e;
                onServerError(ae.getCode(), ae.getMsg());
            } else {
                // Errors other than ApiException, e.g. malformed JSON, become code 10002 with the
                // parser error string.
                onServerError(10002, AppContext.application.getString(R.string.error_parser));
            }
        }
        return t;
    }

    @Override
    public void onFailure(int code, String message) {
        onServerError(code, message);
    }

    public abstract void onServerError(int code, String message);

    public abstract void onParsed(T t);

    public abstract T parseResponse(String response) throws Exception;


    @Override
    public void onCancel() {
        Logger.debug("HttpObserver inCancel");
        notifyCancel();
    }

    public abstract void notifyCancel();
}
