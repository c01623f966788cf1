/*
 * Wraps two shared Gson instances, one compact and one pretty-printing, to write objects as JSON,
 * and parses text back into a JsonObject.
 */
package com.callalin.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gson, which leaves transient fields out.
 */
public final class NXJsonUtil {
    private static final Gson gson = new Gson();
    /**
     * Same output as gson but with line breaks and indentation, for reading rather than sending.
     */
    private static final Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();

    private NXJsonUtil() {
    }

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }

    public static String toPrettyPrintingJsonString(Object object) {
        return prettyGson.toJson(object);
    }

    /**
     * Null when the text isn't a JSON object.
     */
    public static JsonObject fromJsonString(String json) {
        try {
            // Malformed text and valid JSON that is not an object, such as an array or a number,
            // both throw a RuntimeException, turned into null below.
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
