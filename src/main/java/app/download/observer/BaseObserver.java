/*
 * Adapts HttpObserver's callbacks into three abstract hooks: onNext becomes onSuccess, onError
 * becomes onFailure with a code and message, and onCanceled becomes onCancel, which is moved to
 * AppExecutor's main handler when called off the main thread.
 */
package app.download.observer;

import com.tortemex.fread.framework.utils.DeviceUtils;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.http.cn.R;
import com.tortemex.http.exception.ApiException;

import app.download.core.AppExecutor;
import app.http.rx2.HttpObserver;
import app.download.util.ThreadUtils;

import io.reactivex.annotations.NonNull;

import java.lang.reflect.ParameterizedType;

public abstract class BaseObserver<T> extends HttpObserver<T> {

    @Override
    public void onCanceled() {
        dispatchCancel();
    }

    // 取消回调切换到主线程执行
    private void dispatchCancel() {
        Logger.debug("HttpObserver onCanceledLogic");
        // Off the main thread the call is posted, so onCancel runs later rather than before
        // onCanceled returns.
        if (!ThreadUtils.isMainThread()) {
            AppExecutor.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("HttpObserver onCanceledLogic run");
                    onCancel();
                }
            });
        } else {
            Logger.debug("HttpObserver onCanceledLogic inCancel");
            onCancel();
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.trace();
        super.onError(e);
        // An ApiException keeps its own code and message; any other throwable, e.g. an
        // IOException, is reported as code 10000 with the no-network string.
        if (e instanceof ApiException) {
            ApiException ae = (ApiException) e;
            onFailure(ae.getCode(), ae.getMsg());
        } else {
            onFailure(10000, DeviceUtils.getString(R.string.error_no_network));
        }
    }

    @Override
    public void onNext(@NonNull T t) {
        super.onNext(t);
        Logger.trace();
        onSuccess(t);
    }

    public Class<T> getEntityClass() {
        // Works only when the runtime class directly extends a parameterized type: for X extends
        // BaseObserver<String>, index 0 gives String.class. Otherwise the cast to
        // ParameterizedType fails.
        ParameterizedType pt = (ParameterizedType) this.getClass().getGenericSuperclass();
        if (pt != null) {
            return (Class<T>) pt.getActualTypeArguments()[0];
        }
        return null;
    }

    public abstract void onFailure(int code, String message);

    public abstract void onSuccess(T t);

    public abstract void onCancel();
}
