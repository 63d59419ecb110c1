/*
 * Stand-in for the app framework's plugin API, which no registry here serves.
 */
package app.tauri.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object whose put returns it, for chaining.
 */
public class JSObject extends JSONObject {
    @Override
    public JSObject put(String name, boolean value) {
        return putValue(name, value);
    }

    @Override
    public JSObject put(String name, int value) {
        return putValue(name, value);
    }

    public JSObject put(String name, String value) {
        return putValue(name, value);
    }

    private JSObject putValue(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
