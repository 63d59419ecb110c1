/*
 * Stand-in for the app framework's plugin API, which no registry here serves.
 */
package app.tauri.plugin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * One call from the page to a plugin command: c holds its JSON arguments, and the command answers
 * once through b (reject), c() or d(JSObject) (resolve). The answer stays readable in result or
 * error, and answers counts them.
 */
public class Invoke {
    public final String c;
    public final Parser d = new Parser();
    public JSObject result;
    public String error;
    public int answers;

    public Invoke(String argsJson) {
        this.c = argsJson;
    }

    public <T> T a(Class<T> type) {
        return this.d.g(type, this.c);
    }

    public void b(String message) {
        this.error = message;
        this.answers++;
    }

    public void c() {
        d(new JSObject());
    }

    public void d(JSObject data) {
        this.result = data;
        this.answers++;
    }

    /**
     * Parses JSON into an argument class; keys that the class lacks are ignored.
     */
    public static final class Parser {
        private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        public <T> T g(Class<T> type, String json) {
            try {
                return this.mapper.readValue(json, type);
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
