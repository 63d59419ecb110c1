/*
 * Stand-in for the app framework's plugin API, which no registry here serves.
 */
package app.tauri.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A class whose instances the framework loads as plugins.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TauriPlugin {
}
