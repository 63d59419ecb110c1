/*
 * Stand-in for the app framework's plugin API, which no registry here serves.
 */
package app.tauri.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A plugin method that receives the result of an activity the plugin started.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityCallback {
}
