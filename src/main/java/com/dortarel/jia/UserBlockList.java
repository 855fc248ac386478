/*
 * Parses the blocked_user_list object of a JSON response into a map from user id string to a start
 * and end time, and answers whether a user is blocked at a given time. The parsed JSON object is
 * kept so it can be handed back or serialized unchanged.
 */
package com.dortarel.jia;

import android.util.Pair;

import com.dortarel.jia.shadow.com.google.gson.Gson;
import com.dortarel.jia.shadow.com.google.gson.JsonElement;
import com.dortarel.jia.shadow.com.google.gson.JsonObject;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

class UserBlockList {
    private JsonObject jsonObj;
    private Hashtable<String, Pair<Long, Long>> userBlockSet = new Hashtable<String, Pair<Long, Long>>();

    protected UserBlockList() {

    }

    public static UserBlockList build(JsonElement el) {
        UserBlockList m = new UserBlockList();

        try {
            // A missing or non-object element, or one without blocked_user_list, yields null
            // rather than an empty list. Any parse error below also yields null.
            if (el == null || !el.isJsonObject() || !el.getAsJsonObject().has("blocked_user_list")) {
                return null;
            }

            JsonObject obj = el.getAsJsonObject();
            m.jsonObj = obj;

            JsonObject userBlockObj = obj.get("blocked_user_list").getAsJsonObject();

            Iterator<Map.Entry<String, JsonElement>> it = userBlockObj.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, JsonElement> entry = it.next();
                JsonObject value = entry.getValue().getAsJsonObject();
                long start = value.get("start").getAsLong();
                long end = value.get("end").getAsLong();

                m.userBlockSet.put(entry.getKey(), new Pair<Long, Long>(Long.valueOf(start), Long.valueOf(end)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return m;
    }

    public String toJson() {
        return new Gson().toJson(this.jsonObj);
    }

    public JsonElement toJsonElement() {
        return this.jsonObj;
    }

    public boolean isBlocked(long userId, long timestamp) {
        if (userBlockSet == null) {
            return false;
        }

        // Keys are ids as they appear in the JSON, so userId is looked up in decimal form. Both
        // ends are inclusive: with start 100 and end 200, timestamps 100 and 200 are blocked and
        // 201 is not.
        Pair<Long, Long> timeframe = userBlockSet.get(String.valueOf(userId));
        return (timeframe != null && timeframe.first.longValue() <= timestamp && timestamp <= timeframe.second.longValue());
    }
}
