/*
 * Mutable user profile of string fields plus a free-form props map, which toJson writes into one
 * JSON object under fixed keys. Only four fields have setters; the rest are set directly.
 */
package io.braderix.analytics.sdk.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NzProfile {

    public String phone;
    public String email;

    public String name;
    public String country;
    public String state;
    public String city;
    public String company;
    public String department;
    public String title;
    public String industry;
    public String gender;
    public String birthday;
    public String avatarUrl;

    /**
     * Starts empty rather than null, so toJson can always wrap it.
     */
    public Map<String, Object> props = new HashMap<>();

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // Fields left null drop their key, since put with a null value removes the mapping.
            json.put("phone", phone);
            json.put("email", email);
            json.put("name", name);
            json.put("country", country);
            json.put("state", state);
            json.put("city", city);
            json.put("company", company);
            json.put("department", department);
            json.put("title", title);
            json.put("industry", industry);
            json.put("gender", gender);
            json.put("avatarUrl", avatarUrl);
            json.put("birthday", birthday);
            // new JSONObject(props) copies the map's current entries into a separate object.
            json.put("props", new JSONObject(props));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
