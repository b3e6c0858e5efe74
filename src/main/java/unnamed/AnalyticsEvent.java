package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A named event with String, Long, Boolean or Int properties. A later put with the same key
 * replaces the earlier value.
 */
public class AnalyticsEvent {

    private final String name;
    private final Map<String, Object> props = new LinkedHashMap<>();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AnalyticsEvent put(String key, String value) {
        props.put(key, value);
        return this;
    }

    public AnalyticsEvent put(String key, long value) {
        props.put(key, value);
        return this;
    }

    public AnalyticsEvent put(String key, boolean value) {
        props.put(key, value);
        return this;
    }

    public AnalyticsEvent put(String key, int value) {
        props.put(key, value);
        return this;
    }

    /**
     * {"name": name, "props": {...}}; a null value leaves its key out of props.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("props", new JSONObject(props));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
