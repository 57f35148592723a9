package com.tortemex.fread.app;

import android.app.Application;
import android.content.Context;

import com.tortemex.fread.framework.exception.CrashHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppContext {

    private static AppContext instance;

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /**
     * Static, so init() on any instance sets it for all. BuyChapterView reads it directly.
     */
    public static Application application;

    /**
     * The same application, read as a Context by older code (context and appContext are two names
     * of it).
     */
    public static Context context;
    public static Context appContext;
    /** The application again, under the name the audio module reads. */
    public static Application app;

    public void init(Application application){
        this.application = application;
        context = application;
        appContext = application;
        app = application;
        com.tortemex.fread.framework.AppGlobals.context = application;
        // Constructing CrashHandler installs it as the default uncaught exception handler.
        new CrashHandler();
    }

    private ExecutorService executorService;
    public ExecutorService getExecutorService(){
        if(executorService ==null){
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

}
