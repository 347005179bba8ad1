/*
 * Turns a JSON object string into a map of its top-level keys. It returns null for null input and
 * for text that fails to parse, printing the trace instead of throwing.
 */
package com.sdk.beehive.base;

import com.sdk.beehive.interfaces.IRquestParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DoRequestJsonParser implements IRquestParser<Map<String, Object>, String>
{

    @Override
    public Map<String, Object> parse(String value)
    {
        if (value == null)
        {
            return null;
        }
        Map<String, Object> map = null;
        try
        {
            JSONObject json = new JSONObject(value);
            map = new HashMap<>();
            for (Iterator<String> iter = json.keys(); iter.hasNext(); )
            {
                String key = iter.next();
                // Values stay as json.get returns them, so nested objects and arrays remain
                // JSONObject or JSONArray.
                map.put(key, json.get(key));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            map = null;
        }
        return map;
    }
}
