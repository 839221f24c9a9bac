package com.valtabex.reader.core.crawler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Crawler rule of a "json" source: content is the JSONPath of the chapter text.
 */
public class JsonRule {

    public String content;

    /**
     * Reads {"content": path} or a bare path; null for null or empty input.
     */
    public static JsonRule parse(String rule) {
        JSONObject object = toObject(rule);
        String content = object != null ? object.getString("content") : rule;
        if (content == null || content.trim().isEmpty()) {
            return null;
        }
        JsonRule jsonRule = new JsonRule();
        jsonRule.content = content.trim();
        return jsonRule;
    }

    /**
     * The rule as a JSON object, or null when it is not one.
     */
    static JSONObject toObject(String rule) {
        if (rule == null || !rule.trim().startsWith("{")) {
            return null;
        }
        try {
            return JSON.parseObject(rule);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
