package com.tortemex.android.routerlib.service;

/**
 * Run after each successful login in WeixinLoginHelper, which ignores any exception it throws.
 */
public interface TaskService {

    void runTask();
}
