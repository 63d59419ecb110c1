/*
 * Stand-in for the app framework's plugin API, which no registry here serves.
 */
package app.tauri.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A class that a command's JSON arguments are parsed into.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface InvokeArg {
}
