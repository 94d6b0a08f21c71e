/*
 * A ksoap2 Transport that posts a serialized envelope over the connection from
 * getServiceConnection and parses the reply into that envelope. Only the two-argument call sends
 * anything; the overloads taking headers return null without making a request.
 */
package mtbc.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.Transport;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTranspor extends Transport

{

	public HttpTranspor(String url)

	{

		super(url);

	}

	public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException

	{

		return null;

	}

	public void call(String soapAction, SoapEnvelope envelope)

    throws IOException, XmlPullParserException

	{

		// A null action is sent as an empty quoted string.
		if (soapAction == null)

			soapAction = "\"\"";

		byte[] requestData = createRequestData(envelope);

		requestDump = debug ? new String(requestData) : null;

		responseDump = null;

		ServiceConnection con = getServiceConnection();

		con.setRequestProperty("User-Agent", "kSOAP/3.0");

		con.setRequestProperty("SOAPAction", soapAction);

		con.setRequestProperty("Content-Type", "text/xml");

		con.setRequestProperty("Connection", "close");

		con.setRequestProperty("Content-Length", "" + requestData.length);

		con.setRequestMethod("POST");

		con.connect();

		OutputStream os = con.openOutputStream();

		os.write(requestData, 0, requestData.length);

		os.flush();

		os.close();

		requestData = null;

		InputStream is;

		// On an HTTP error the error stream is read instead, so a fault body can still be parsed;
		// when there is none, the connection is closed and the IOException is rethrown.
		try

		{

			con.connect();

			is = con.openInputStream();

		}

		catch (IOException e)

		{

			is = con.getErrorStream();

			if (is == null)

			{

				con.disconnect();

				throw e;

			}

		}

		// In debug mode the whole reply is copied in 256-byte reads into responseDump and then
		// replayed from memory, because the network stream can be read only once.
		if (debug)

		{

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] buf = new byte[256];

			while (true)

			{

				int rd = is.read(buf, 0, 256);

				if (rd == -1)

					break;

				bos.write(buf, 0, rd);

			}

			bos.flush();

			buf = bos.toByteArray();

			responseDump = new String(buf);

			is.close();

			is = new ByteArrayInputStream(buf);

		}

		parseResponse(envelope, is);

	}

	public ServiceConnection getServiceConnection() throws IOException

	{

		return new ServiceConnecti(url);



	}

	@Override

	public List call(String soapAction, SoapEnvelope envelope, List headers, File outputFile)

			throws IOException, XmlPullParserException {

		return null;

	}

}
