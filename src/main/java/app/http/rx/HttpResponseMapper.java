/*
 * Maps a JSON response to the emitted value. With no callback it emits the JSON text itself;
 * otherwise it emits what the callback's parseResponse builds from that text.
 */
package app.http.rx;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tortemex.fread.framework.utils.Logger;

import app.download.observer.BaseObserver;
import app.download.observer.JsonObserver;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class HttpResponseMapper implements Function<JsonElement, Object> {
    private BaseObserver callback;

    public HttpResponseMapper() {

    }

    public HttpResponseMapper(BaseObserver callback) {
        this.callback = callback;
    }

    @Override
    public Object apply(@NonNull JsonElement jsonElement) throws Exception {
        Logger.info("HttpResponse:" + jsonElement.toString());
        String jsonString = new Gson().toJson(jsonElement);
        if (callback != null) {
            Logger.debug("AsyHttpCallback", "apply");
            Logger.debug("httpCallback is not null");
            // The callback must be a JsonObserver, or this cast throws ClassCastException.
            Object result = ((JsonObserver) callback).parseResponse(jsonString);
            // RxJava 2 rejects a null returned from a map function, so a null parse becomes a
            // plain new Object.
            if (result == null) {
                result = new Object();
            }
            return result;
        } else {
            Logger.debug("httpCallback is null");
            Logger.debug("return else result:" + jsonString);
            return jsonString;
        }
    }
}
