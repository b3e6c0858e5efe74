/*
 * Converts between identity pairs of type and id and their org.json forms, with one object per
 * identity and a JSON array for a list. In the list converters, a failure on one element is
 * printed and that element is skipped, so the output may be shorter than the input.
 */
package io.braderix.analytics.sdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NzIdentity {

    public String id;
    public String type;

    public NzIdentity() {
    }

    public NzIdentity(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public static List<NzIdentity> fromJsonArray(JSONArray json) {
        // A null array yields null rather than an empty list.
        if(null == json) {
            return null;
        }

        List<NzIdentity> identityList = new ArrayList<>();
        for(int i = 0; i < json.length(); i++) {
            try {
                // Throws for elements that are not objects, and the catch below turns that into a
                // skipped entry.
                JSONObject jsonObject = json.getJSONObject(i);

                NzIdentity identity = NzIdentity.fromJsonObject(jsonObject);
                if(null != identity) {
                    identityList.add(identity);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return identityList;
    }

    public static NzIdentity fromJsonObject(JSONObject json) {
        if(null == json) {
            return null;
        }

        NzIdentity result = new NzIdentity();
        try {
            // optString gives an empty string, not null, when a key is missing.
            result.id = json.optString("id");
            result.type = json.optString("type");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static JSONArray toJsonArray(List<NzIdentity> data) {
        if(null == data) {
            return null;
        }

        JSONArray result = new JSONArray();
        for(int i = 0; i < data.size(); i++) {
            try {
                NzIdentity identity = data.get(i);
                // A null list element throws here and is skipped by the catch.
                JSONObject jsonObject = identity.toJsonObject();
                if(null == jsonObject) {
                    continue;
                }

                result.put(jsonObject);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();

        try {
            // A null field removes the key, so it is absent from the output.
            result.put("id", id);
            result.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
