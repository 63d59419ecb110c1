/*
 * Stand-in for the app framework's plugin API, which no registry here serves.
 */
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.tauri.annotation.ActivityCallback;

import net.valsaro.vpn.TauriActivity;

import result.ActivityResult;

/**
 * The base of a plugin, created with the activity that hosts the page.
 */
public abstract class Plugin {
    private final Activity activity;
    private Invoke resultInvoke;
    private String resultCallback;

    public Plugin(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the activity; its result goes to this plugin's @ActivityCallback method callbackName,
     * with the invoke.
     */
    public void startActivityForResult(Invoke invoke, Intent intent, String callbackName) {
        this.resultInvoke = invoke;
        this.resultCallback = callbackName;
        ((TauriActivity) this.activity).resultPlugin = this;
        this.activity.startActivityForResult(intent, 1);
    }

    public void onActivityResult(ActivityResult result) {
        for (Method method : getClass().getDeclaredMethods()) {
            if (method.getName().equals(this.resultCallback) && method.isAnnotationPresent(ActivityCallback.class)) {
                method.setAccessible(true);
                try {
                    method.invoke(this, this.resultInvoke, result);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
