// Stand-in for the installer runtime: a property list is a java.util.Properties.
package com.denova.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

public class PropertyList extends Properties
{
    public void removeProperty(String key)
    {
        remove(key);
    }

    /** Reads properties written in the properties text format. */
    public void fromString(String text)
    {
        try
        {
            load(new StringReader(text));
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /** The named property read as a property list; empty when absent. */
    public PropertyList getPropertyListProperty(String name)
    {
        PropertyList list = new PropertyList();
        list.fromString(getProperty(name, ""));
        return list;
    }
}
