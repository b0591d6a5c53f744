package com.talvetra.momomediaext.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * Effect settings of the filter pipeline; gesture detection keeps running while effectMagicMap
 * has an entry.
 */
public class FilterParameters {
    public Map<String, String> effectMagicMap = new HashMap<>();
}
