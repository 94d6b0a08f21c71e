// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject: a named SOAP element holding an
// ordered list of named properties (String, SoapObject or null values).
package org.ksoap2.serialization;

import java.util.Vector;

public class SoapObject {
    protected String namespace;
    protected String name;
    protected Vector<PropertyInfo> properties = new Vector<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.value = value;
        return addProperty(info);
    }

    public SoapObject addProperty(PropertyInfo info) {
        properties.addElement(info);
        return this;
    }

    /** Throws ArrayIndexOutOfBoundsException for a bad index. */
    public Object getProperty(int index) {
        return properties.elementAt(index).value;
    }

    /** Throws RuntimeException when there is no property of that name. */
    public Object getProperty(String name) {
        for (PropertyInfo info : properties) {
            if (name.equals(info.name))
                return info.value;
        }
        throw new RuntimeException("illegal property: " + name);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    /** The property's text ("" for null), or defaultThing's text when the property is absent. */
    public String getPropertySafelyAsString(String name, Object defaultThing) {
        for (PropertyInfo info : properties) {
            if (name.equals(info.name))
                return info.value == null ? "" : info.value.toString();
        }
        return defaultThing == null ? "" : defaultThing.toString();
    }

    /** "name{key=value; key2=value2; }"; an empty parsed element prints as "anyType{}". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PropertyInfo info : properties)
            sb.append(info.name).append('=').append(info.value).append("; ");
        return sb.append('}').toString();
    }
}
