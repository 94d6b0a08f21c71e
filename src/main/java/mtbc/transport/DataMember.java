/*
 * Static store for lists returned by the SOAP service and for the selected patient, provider and
 * location, with helpers that read a named property from item n of a list. Procedures can be
 * flattened into proc_hash, one single-entry code-to-description map per index.
 */
package mtbc.transport;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class DataMember

{

	public static SoapObject Appointments = null;

	public static SoapObject Providers = null;

	public static SoapObject Locations = null;

	public static SoapObject Procedures = null;

	public static String patient_account ;

	public static String provider_code;

	public static long location_code;

	public static HashMap<Integer, HashMap<Integer, String>> proc_hash = new HashMap<Integer, HashMap<Integer, String>>();

	public static String Appointments_prop(int nodeIndex, String Property)

	{

		try

		{

			if (Appointments != null)

			{

				SoapObject soapobj = (SoapObject) DataMember.Appointments 

					.getProperty(nodeIndex);

				// A value whose text contains anyType{}, which is how an empty element is
				// rendered, counts as empty and gives "", as a missing list or failed lookup does.
				if (!soapobj.getProperty(Property).toString().contains("anyType{}"))

					return soapobj.getProperty(Property).toString();

			}



		}

		catch (Exception e)

		{



		}

		return "";

	}

	public static Object getProviderProp(int nodeIndex, String Property)

	{

		// There is no catch here: a bad index or missing property throws to the caller, and only a
		// null list returns null.
		if (Providers != null)

		{

			SoapObject soapobj = (SoapObject) DataMember.Providers

				.getProperty(nodeIndex);

			return soapobj.getProperty(Property);

		}

		return null;

	}

	public static Object getLocationProp(int nodeIndex, String Property)

	{

		if (Locations != null)

		{

			SoapObject soapobj = (SoapObject) DataMember.Locations

				.getProperty(nodeIndex);

			return soapobj.getProperty(Property);

		}

		return null;

	}

	public static Object getProceduresProp(int nodeIndex, String Property)

	{

		if (Procedures != null)

		{

			SoapObject soapobj = (SoapObject) DataMember.Procedures

				.getProperty(nodeIndex);

			return soapobj.getProperty(Property);

		}

		return null;

	}

	public static void AddProctoHash()

	{

		SoapObject soapobj = null;

		// Throws if Procedures is null or a proc_code is not an integer; entries beyond the new
		// count are left in place.
		for (int i = 0; i < Procedures.getPropertyCount(); i++)

		{

			soapobj = (SoapObject) DataMember.Procedures.getProperty(i);

			HashMap<Integer, String> h = new HashMap<Integer, String>();

			h.put(Integer.parseInt(soapobj.getProperty("proc_code").toString()),

				soapobj.getProperty("proc_description").toString());

			// Each procedure is stored in proc_hash under its index.
			proc_hash.put(i, h);

		}

	}

	public static void AddtoProcHash(int key, String value)

	{

		// The new map is stored in proc_hash under the next index.
		HashMap<Integer, String> h = new HashMap<Integer, String>();

		h.put(key, value);

		// Keys stay contiguous only when filled this way: after AddProctoHash with 3 procedures
		// the size is 3, and the new entry goes to key 3.
		proc_hash.put(proc_hash.size(), h);

	}

	public static String getProperty(SoapObject result, String name)

	{

		// Unlike the other helpers, the fallback here is a single space rather than an empty
		// string.
		String add = " ";

		try

		{

			if (result != null)

				add = result.getProperty(name).toString();

		}

		catch (Exception e)

		{

		}

		return add;

	}

	public static String GetPropertyCustom(SoapObject result,int nodeindex, String Property ) {

	try

	{

	SoapObject soapobj = (SoapObject) result.getProperty(nodeindex);

	if (!soapobj.getProperty(Property).toString().contains("anyType{}"))

	return soapobj.getProperty(Property).toString();


	}

	catch (Exception e)

	{



	}

	return "";

	}

}
