/*
 * Stand-in for the app framework's plugin API, which no registry here serves.
 */
package app.tauri.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A plugin method that the page can call by its name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Command {
}
