/*
 * Turns a JSON string into an instance of the given class using Gson.
 */
package json;

import com.google.gson.Gson;

public class JsonParser {
    private final Gson gson = new Gson();

    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }
}
