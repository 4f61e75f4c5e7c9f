package com.calvotor.gamelib;

/**
 * Immutable key/value pair; neither constructor argument is checked for null.
 */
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
}
