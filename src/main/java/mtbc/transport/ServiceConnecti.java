/*
 * Adapts a java.net.HttpURLConnection to ksoap2's ServiceConnection interface: the constructor
 * opens the connection for the URL, and each method hands straight to the matching
 * HttpURLConnection call. Headers and the method must be set before connect or the first stream
 * call, after which the request is written to the output stream and the reply read from the input
 * or error stream.
 */
package mtbc.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.transport.ServiceConnection;

/**
 * The connection HttpTranspor sends one SOAP request over: a java.net.HttpURLConnection to url.
 */
public class ServiceConnecti implements ServiceConnection
{
    private HttpURLConnection connection;

    public ServiceConnecti(String url) throws IOException
    {
        // openConnection does not contact the server; that happens at connect or at the first
        // stream request.
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        // setDoOutput(true) is needed for openOutputStream to work, and no cached reply is used.
        connection.setDoOutput(true);
        connection.setDoInput(true);
    }

    public void setRequestProperty(String key, String value)
    {
        connection.setRequestProperty(key, value);
    }

    public void setRequestMethod(String method) throws IOException
    {
        connection.setRequestMethod(method);
    }

    public void connect() throws IOException
    {
        connection.connect();
    }

    public OutputStream openOutputStream() throws IOException
    {
        return connection.getOutputStream();
    }

    public InputStream openInputStream() throws IOException
    {
        return connection.getInputStream();
    }

    public InputStream getErrorStream()
    {
        // Gives the body of an error reply, or null when there is none.
        return connection.getErrorStream();
    }

    public void disconnect()
    {
        connection.disconnect();
    }
}
