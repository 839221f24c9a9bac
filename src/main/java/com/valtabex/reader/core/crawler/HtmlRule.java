package com.valtabex.reader.core.crawler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Crawler rule of an "html" source: content is the CSS selector of the chapter text, filters the
 * selectors of elements to drop from it.
 */
public class HtmlRule {

    public String content;

    public List<String> filters = new ArrayList<>();

    /**
     * Reads {"content": selector, "filters": [selector, ...]} or a bare selector (no filters); null
     * for null or empty input.
     */
    public static HtmlRule parse(String rule) {
        JSONObject object = JsonRule.toObject(rule);
        String content = object != null ? object.getString("content") : rule;
        if (content == null || content.trim().isEmpty()) {
            return null;
        }
        HtmlRule htmlRule = new HtmlRule();
        htmlRule.content = content.trim();
        JSONArray filters = object != null ? object.getJSONArray("filters") : null;
        if (filters != null) {
            htmlRule.filters = filters.toJavaList(String.class);
        }
        return htmlRule;
    }
}
