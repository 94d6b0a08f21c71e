/*
 * Builds and sends one SOAP 1.1 call to the fixed service URL. The constructor names the method
 * and attaches an authentication header, the add methods append request parameters, and Connect or
 * ConnectRecAgaing sends the call and stores the reply, read back through Result and
 * getErrorMessage. Method and Soap_Action are static, so each new Connection replaces the action
 * that every instance sends. isInternetAvailabe separately checks for an active network and a
 * successful ping.
 */
package mtbc.transport;

import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.dalvitro.talkDictate.General;
import com.dalvitro.talkDictate.MTBCDictateContext;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class Connection

{

  public static final String NameSpace = "http://transcription.example/";

  private SoapObject object;

  private SoapSerializationEnvelope envelop;

  private String Status_Message = "";

  private SoapObject result;

  public static String url = "https://dictation.example/mdictate/service.asmx";

  public static String Method = "";

  public static String Soap_Action = "";

  /**
   * ConnectRecAgaing sets this to false when the reply has no readable response; nothing here sets
   * it back to true.
   */
  public static boolean isValidUser = true;

  public Connection(String methodName)

  {

    Method = methodName;

    Soap_Action = NameSpace + Method;

    object = new SoapObject(NameSpace, Method);

    envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);

    // dotNet and implicitTypes adjust serialization for a .NET service, the latter leaving
    // xsi:type attributes off the parameters.
    envelop.dotNet = true;

    envelop.implicitTypes = true;

    Element[] header = new Element[1];

    // The header is built once, from the General credentials current at construction; later
    // changes to them do not reach this Connection.
    header[0] = buildAuthHeader();

    envelop.headerOut = header;

  }

  public void Connect()

  {

    try

    {

      envelop.setOutputSoapObject(object);

      HttpTransportSE transport = null;

      try

      {

        // If the transport cannot be built it stays null, the next line throws, and the outer
        // catch clears result and keeps the error.
        transport = new HttpTransportSE(url, 30000);

      }

      catch (Exception e)

      {

      }

      transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

      transport.debug = true;

      try

      {

        // A failed call leaves no result and its error for getErrorMessage; bodyIn, which may
        // hold an earlier reply, is not read.
        transport.call(Soap_Action, envelop);

      }

      catch (Exception e)

      {

        this.result = null;

        Status_Message = "" + e;

        return;

      }

      Log.e("SOAP Envalop Result", envelop.bodyIn + "");

      try

      {

        // walk down to the innermost result element, keeping the last level reached

        this.result = (SoapObject) envelop.bodyIn;

        this.result = (SoapObject) this.result.getProperty(0);

        this.result = (SoapObject) this.result.getProperty(1);

        this.result = (SoapObject) this.result.getProperty(0);

      }

      catch (ArrayIndexOutOfBoundsException aiobe)

      {

      }

    }

    catch (Exception e)

    {

      // e.g. a fault reply, which is no SoapObject: no result, and the error is kept.
      this.result = null;

      Status_Message = "" + e;

    }

  }

  /**
   * Holds the text of the last exception from Connect, or is empty if there was none;
   * ConnectRecAgaing never sets it.
   */
  public String getErrorMessage()

  {

    return Status_Message;

  }

  public SoapObject Result() {

    return this.result;

  }

  /**
   * Unlike Connect, this takes the result from envelope.getResponse and sets no error message; a
   * transport failure is only logged, and result keeps its earlier value.
   */
  public void ConnectRecAgaing()

  {

    try

    {

      envelop.setOutputSoapObject(object);

      HttpTransportSE transport = null;

      transport = new HttpTransportSE(url, 30000);

      transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

      transport.debug = true;

      transport.call(Soap_Action, envelop);

      try

      {

        this.result = (SoapObject) envelop.getResponse();

      }

      catch (Exception e)

      {

        isValidUser = false;

        e.printStackTrace();

      }

    }

    catch (Exception e)

    {

      Log.e("Exception in data MAin", e + "");

    }

  }

  private Element buildAuthHeader() {

    Element h = null;

    try

    {

      // The trimmed upper-case user name is written back to General, so every later reader sees
      // the changed value.
      General.user_Name = General.user_Name.trim().toUpperCase();

      h = new Element().createElement(NameSpace, "ValidationSoapHeader");

      Element user = new Element().createElement(NameSpace, "validUserID");

      user.addChild(Node.TEXT, General.user_Name);

      h.addChild(Node.ELEMENT, user);

      Element psw = new Element().createElement(NameSpace, "validPassword ");

      psw.addChild(Node.TEXT, General.passWord.trim().toUpperCase());

      h.addChild(Node.ELEMENT, psw);

      Element deviceinfo = new Element().createElement(NameSpace, "deviceInfo");

      deviceinfo.addChild(Node.TEXT,

      "Android Version Release: " + Build.VERSION.RELEASE + " Hardware: " +

        Build.HARDWARE + " iTransv " + "2.3.5" + " Model: " + Build.MODEL);

      h.addChild(Node.ELEMENT, deviceinfo);

    }

    catch (Exception e)

    {

      // On failure, such as a null user name or password, the header is null or holds only the
      // children added so far.
      e.printStackTrace();

    }

    return h;

  }

  public void addProperties(String name, Object value)

  {

    this.object.addProperty(name, value);

  }

  public void addprop(PropertyInfo propertyInfo)

  {

    this.object.addProperty(propertyInfo);

  }

  /**
   * Registers name with the value's class in the envelope so that replies of that type are mapped;
   * this is skipped when name is blank or the value is null, and a null name only prints a trace.
   */
  public void addprop(PropertyInfo propertyInfo, String name, Object object)

  {

    this.object.addProperty(propertyInfo);

    try

    {

      if (!name.trim().equals("") && object != null)

        this.envelop.addMapping(NameSpace, name, object.getClass());

    }

    catch (Exception e)

    {

      e.printStackTrace();

    }

  }

  public void addParam(String UserID, String Password)

  {

    this.object.addProperty("username", UserID);

    this.object.addProperty("password", Password);

  }

  /**
   * True only when Android reports a connected network and the ping succeeds; any exception gives
   * false.
   */
  public boolean isInternetAvailabe()

  {

    try

    {

      if (CheckNetwork.isInternetconnected(MTBCDictateContext.getContext()))

        return isReachableHost();

    }

    catch (Exception e)

    {

    }

    return false;

  }

  public boolean isReachableHost()

  {

    boolean result = false;

    try

    {

      Runtime runtime = Runtime.getRuntime();

      // Blocks until the ping process exits; exit status 0 means the single packet got a reply.
      Process process = runtime.exec("ping -c 1 www.google.com");

      int pingResult = process.waitFor();

      if (pingResult == 0)

        result = true;

    }

    catch (Exception e)

    {

      e.printStackTrace();

    }

    return result;

  }

  public static String getNameSpace()

  {

    return NameSpace;

  }

  private WindowManager getSystemService(String name)

  {

    return null;

  }

}
