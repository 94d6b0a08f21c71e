// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes a SoapObject
// (and nested SoapObject/KvmSerializable values) as the request body, and reads the response body
// into SoapObject trees whose leaves are Strings (null for xsi:nil, "anyType{}" objects for
// empty untyped elements). A SOAP Fault is read the same way and thrown by getResponse().
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Properties are written in their parent's namespace (as .NET services expect), else in none. */
    public boolean dotNet;
    /** No xsi:type attributes are written. */
    public boolean implicitTypes;

    private final Hashtable<Class, String[]> classToQName = new Hashtable<Class, String[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Maps a class to the xsi:type written for its values when implicitTypes is false. */
    public void addMapping(String namespace, String name, Class clazz) {
        classToQName.put(clazz, new String[] {namespace, name});
    }

    /** The first property of the response element, or null if it has none. */
    public Object getResponse() throws IOException {
        if (!(bodyIn instanceof SoapObject))
            return bodyIn;
        SoapObject body = (SoapObject) bodyIn;
        if (ENV.equals(body.getNamespace()) && "Fault".equals(body.getName()))
            throw new IOException("SOAP fault: " + body.getPropertySafelyAsString("faultstring", ""));
        return body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    @Override
    protected void writeBody(XmlSerializer xw) throws IOException {
        if (bodyOut instanceof SoapObject) {
            SoapObject so = (SoapObject) bodyOut;
            writeElement(xw, so.getNamespace(), so.getName(), so);
        }
    }

    private void writeElement(XmlSerializer xw, String ns, String name, Object value) throws IOException {
        xw.startTag(ns, name);
        if (value == null) {
            xw.attribute(XSI, "nil", "true");
        } else {
            if (!implicitTypes)
                writeType(xw, value);
            String childNs = dotNet ? ns : "";
            if (value instanceof SoapObject) {
                for (PropertyInfo info : ((SoapObject) value).properties)
                    writeElement(xw, info.namespace != null ? info.namespace : childNs, info.name, info.value);
            } else if (value instanceof KvmSerializable) {
                KvmSerializable kvm = (KvmSerializable) value;
                for (int i = 0; i < kvm.getPropertyCount(); i++) {
                    PropertyInfo info = new PropertyInfo();
                    kvm.getPropertyInfo(i, null, info);
                    writeElement(xw, info.namespace != null ? info.namespace : childNs, info.name, kvm.getProperty(i));
                }
            } else {
                xw.text(value.toString());
            }
        }
        xw.endTag(ns, name);
    }

    private void writeType(XmlSerializer xw, Object value) throws IOException {
        String[] qName = classToQName.get(value.getClass());
        if (qName == null && !(value instanceof SoapObject) && !(value instanceof KvmSerializable)) {
            String t = value instanceof String ? "string" : value instanceof Integer ? "int" : value instanceof Long ? "long"
                : value instanceof Boolean ? "boolean" : value instanceof Double ? "double" : value instanceof Float ? "float" : null;
            if (t != null)
                qName = new String[] {XSD, t};
        }
        if (qName != null)
            xw.attribute(XSI, "type", xw.getPrefix(qName[0], true) + ":" + qName[1]);
    }

    @Override
    protected void parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
        bodyIn = null;
        while (p.nextTag() == XmlPullParser.START_TAG) {
            Object element = read(p, p.getName());
            if (bodyIn == null)
                bodyIn = element;
        }
    }

    /** Reads the element at the parser's start tag up to its end tag. */
    private Object read(XmlPullParser p, String name) throws IOException, XmlPullParserException {
        String ns = p.getNamespace();
        String type = p.getAttributeValue(XSI, "type");
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
        if (type != null)
            name = type.substring(type.indexOf(':') + 1);
        SoapObject so = null;
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                if (so == null)
                    so = new SoapObject(ns, name);
                String child = p.getName();
                so.addProperty(child, read(p, "anyType"));
            } else if (p.getEventType() == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        if (nil)
            return null;
        if (so == null && text.length() == 0 && type == null)
            so = new SoapObject(ns, name);
        return so != null ? so : text.toString();
    }
}
