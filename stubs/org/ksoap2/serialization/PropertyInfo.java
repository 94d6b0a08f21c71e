// Stand-in for ksoap2's org.ksoap2.serialization.PropertyInfo: name, namespace, type and value of
// one property of a SoapObject or KvmSerializable.
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;

    public String name;
    public String namespace;
    public Object type;
    public Object value;
}
