// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: posts the envelope to url over
// java.net.HttpURLConnection and parses the reply (an HTTP error body too, e.g. a SOAP fault).
// Extra request headers are not supported and no reply headers are returned.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE extends Transport {

    public HttpTransportSE(String url, int timeout) {
        super(url, timeout);
    }

    @Override
    public List call(String soapAction, SoapEnvelope envelope, List headers, File outputFile)
            throws IOException, XmlPullParserException {
        byte[] request = createRequestData(envelope);
        requestDump = debug ? new String(request, "UTF-8") : null;
        responseDump = null;
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            con.setFixedLengthStreamingMode(request.length);
            OutputStream os = con.getOutputStream();
            os.write(request);
            os.close();
            InputStream is;
            try {
                is = con.getInputStream();
            } catch (IOException e) {
                is = con.getErrorStream();
                if (is == null)
                    throw e;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) != -1; )
                bos.write(buf, 0, n);
            is.close();
            byte[] response = bos.toByteArray();
            responseDump = debug ? new String(response, "UTF-8") : null;
            if (outputFile != null) {
                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(response);
                fos.close();
            }
            parseResponse(envelope, new ByteArrayInputStream(response));
        } finally {
            con.disconnect();
        }
        return null;
    }
}
