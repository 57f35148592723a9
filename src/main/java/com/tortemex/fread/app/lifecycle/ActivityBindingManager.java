/*
 * Keeps ActivityBinding objects in a map by name and forwards resume, pause and stop calls to
 * them. Before each call it attaches the activity last given to attach() if the binding has none.
 * attach() must therefore come before register() or the lifecycle calls for a binding to get an
 * activity.
 */
package com.tortemex.fread.app.lifecycle;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ActivityBindingManager {
    private static ActivityBindingManager instance = null;
    private HashMap<String, ActivityBinding> bindings = new HashMap<>();
    protected WeakReference<AppCompatActivity> activityRef;

    public static ActivityBindingManager getInstance() {
        if (instance == null) {
            synchronized (ActivityBindingManager.class) {
                if (instance == null) {
                    instance = new ActivityBindingManager();
                }
            }
        }
        return instance;
    }

    public void attach(AppCompatActivity appCompatActivity) {
        activityRef = new WeakReference<>(appCompatActivity);
    }

    public void resume(String name) {
        ActivityBinding binding = bindings.get(name);
        // Reattaches when the binding's weak reference was never set or has been cleared; with no
        // live activity here, the binding stays unattached.
        if (binding != null && binding.getActivity() == null && activityRef != null && activityRef.get() != null) {
            binding.attach(activityRef.get());
        }
        if (binding != null) {
            binding.resume();
        }
    }

    public void pause(String name) {
        ActivityBinding binding = bindings.get(name);
        if (binding != null && binding.getActivity() == null && activityRef != null && activityRef.get() != null) {
            binding.attach(activityRef.get());
        }
        // onEnter() runs on every pause of a loaded binding, before the guard below, so a repeated
        // pause still calls it.
        if (binding != null && binding.isLoaded) {
            binding.onEnter();
        }
        // After a pause, isRunning stays true until the next resume or stop(), so a repeated pause
        // does nothing more.
        if (binding != null && !binding.isRunning) {
            binding.pause();
        }
    }

    public void register(String name, ActivityBinding binding) {
        if (binding != null && binding.getActivity() == null && activityRef != null && activityRef.get() != null) {
            binding.attach(activityRef.get());
        }
        // Registering a second binding under the same name replaces the earlier one.
        bindings.put(name, binding);
    }

    public void stop(String name) {
        ActivityBinding binding = bindings.get(name);
        if (binding != null && binding.getActivity() == null && activityRef != null && activityRef.get() != null) {
            binding.attach(activityRef.get());
        }
        if (binding != null) {
            binding.stop();
        }
    }

    public ActivityBinding get(String name) {
        return bindings.get(name);
    }

    public void clear() {
        // Only drops the static instance; the next getInstance() builds a new, empty manager,
        // while code still holding this one keeps its map.
        instance = null;
    }
}
