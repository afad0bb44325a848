package b.b.d;

import com.google.gson.Gson;

/**
 * Stand-in for Gson under its shrunk name: hands on to the real Gson.
 */
public class p {
    private final Gson gson = new Gson();

    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String a(Object object) {
        return gson.toJson(object);
    }
}
