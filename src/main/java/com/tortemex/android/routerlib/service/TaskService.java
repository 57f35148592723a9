package com.tortemex.android.routerlib.service;

/**
 * Run after each successful login in WeixinLoginHelper, which ignores any exception it throws.
 */
public interface TaskService {

    void runTask();

    /** Reloads the user's task state after a login. */
    void refresh();

    /** Drops the user's task state after a logout. */
    void reset();
}
