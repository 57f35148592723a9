package com.tortemex.fread.app;

import android.app.Application;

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

    public void init(Application application){
        this.application = application;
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
