/*
 * Turns any object into JSON text through one shared, thread-safe Gson instance.
 */
package com.talvetra.momomediaext.sei;

import com.google.gson.Gson;

public class JsonHelper {
    private static final Gson sGson = new Gson();

    public static String toJsonString(Object object) {
        return sGson.toJson(object);
    }
}
