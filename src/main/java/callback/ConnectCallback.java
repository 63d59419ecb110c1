package callback;

import functions.Function2;

/**
 * Receives the outcome of one connect attempt: a descriptor, or null with an error.
 */
public interface ConnectCallback extends Function2 {
    default void onResult(Integer fd, String error) {
        invoke(fd, error);
    }
}
