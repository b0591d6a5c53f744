package com.talvetra.momomediaext.sei;

import java.util.HashMap;
import java.util.Map;

/**
 * The SEI payload, serialised as {"conf":{..},"info":{..}}. info may hold "cuids", which only the
 * transport copy keeps.
 */
public class BaseSei {
    public Map<String, Object> conf = new HashMap<>();
    public Map<String, Object> info = new HashMap<>();
}
