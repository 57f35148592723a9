/*
 * Rx error-resume function: logs any error and re-emits it as an error Observable carrying the
 * Throwable that ExceptionHandler.handleException returns.
 */
package app.http.rx;

import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.http.exception.ExceptionHandler;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class HttpErrorMapper<T> implements Function<Throwable, Observable<T>> {
    @Override
    public Observable<T> apply(@NonNull Throwable throwable) {
        Logger.error("HttpResultFunction:" + throwable);
        return Observable.error(ExceptionHandler.handleException(throwable));
    }
}
