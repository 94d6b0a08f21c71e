// Stand-in for ksoap2's org.ksoap2.SoapEnvelope: writes a SOAP 1.1 envelope (header elements and
// body) and reads the body of a response; subclasses say how a body is written and read.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public int version;
    public Element[] headerOut;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void write(XmlSerializer xw) throws IOException {
        xw.setPrefix("v", ENV);
        xw.setPrefix("i", XSI);
        xw.setPrefix("d", XSD);
        xw.startTag(ENV, "Envelope");
        if (headerOut != null) {
            xw.startTag(ENV, "Header");
            for (Element header : headerOut) {
                if (header != null)
                    header.write(xw);
            }
            xw.endTag(ENV, "Header");
        }
        xw.startTag(ENV, "Body");
        writeBody(xw);
        xw.endTag(ENV, "Body");
        xw.endTag(ENV, "Envelope");
    }

    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG) {
            if (ENV.equals(p.getNamespace()) && "Body".equals(p.getName()))
                parseBody(p);
            else
                skip(p);
        }
    }

    /** Writes the content of the Body element. */
    protected abstract void writeBody(XmlSerializer xw) throws IOException;

    /** Called on the Body start tag; must leave the parser on the Body end tag. */
    protected abstract void parseBody(XmlPullParser p) throws IOException, XmlPullParserException;

    protected static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
        int depth = p.getDepth();
        while (p.next() != XmlPullParser.END_TAG || p.getDepth() > depth) {
            if (p.getEventType() == XmlPullParser.END_DOCUMENT)
                throw new XmlPullParserException("unexpected end of document");
        }
    }
}
