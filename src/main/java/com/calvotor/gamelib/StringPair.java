/*
 * Immutable serializable key and value string pair. ListOf turns a map into a list of these pairs,
 * one per entry. A map with no entries gives an empty list.
 */
package com.calvotor.gamelib;

import java.util.ArrayList;
import java.util.Map;

public class StringPair implements java.io.Serializable
{
    private final String m_key;
    private final String m_value;

    public StringPair(
            String key,
            String value)
    {
        m_key = key;
        m_value = value;
    }

    public String GetKey()
    {
        return m_key;
    }

    public String GetValue()
    {
        return m_value;
    }

    /**
     * The map's entries as pairs, in the map's iteration order.
     */
    public static ArrayList<StringPair> ListOf(Map<String, String> map)
    {
        ArrayList<StringPair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet())
        {
            pairs.add(new StringPair(entry.getKey(), entry.getValue()));
        }
        return pairs;
    }
}
