package app.download.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortemex.fread.app.AppContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide holder of what the HTTP and download library needs from its host: the application
 * context, the debug flag, a main-thread handler and a background executor. The host calls
 * init(context, debug) once at start; until then getContext() falls back to AppContext.application.
 */
public class AppExecutor {

    private static volatile AppExecutor instance;

    private Context context;
    private boolean debug;
    private final Handler mainHandler;
    private final ExecutorService ioExecutor;

    private AppExecutor() {
        mainHandler = new Handler(Looper.getMainLooper());
        ioExecutor = Executors.newCachedThreadPool();
    }

    public static AppExecutor getInstance() {
        if (instance == null) {
            synchronized (AppExecutor.class) {
                if (instance == null) {
                    instance = new AppExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context (never an activity) and the debug flag.
     */
    public AppExecutor init(Context context, boolean debug) {
        this.context = context == null ? null : context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
        this.debug = debug;
        return this;
    }

    public Context getContext() {
        if (context == null && AppContext.application != null) {
            return AppContext.application;
        }
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Handler on the main looper; progress and cancel callbacks are posted here.
     */
    public Handler getHandler() {
        return mainHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void execute(Runnable runnable) {
        ioExecutor.execute(runnable);
    }
}
