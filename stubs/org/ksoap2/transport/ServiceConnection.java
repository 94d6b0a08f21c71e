// Stand-in for ksoap2's org.ksoap2.transport.ServiceConnection: the HTTP connection a transport
// sends one SOAP request over.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ServiceConnection {
    void setRequestProperty(String key, String value) throws IOException;

    void setRequestMethod(String method) throws IOException;

    void connect() throws IOException;

    OutputStream openOutputStream() throws IOException;

    InputStream openInputStream() throws IOException;

    /** The body of an HTTP error reply, or null. */
    InputStream getErrorStream();

    void disconnect() throws IOException;
}
