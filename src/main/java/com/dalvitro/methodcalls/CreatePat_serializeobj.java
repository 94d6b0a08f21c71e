/*
 * Carries sixteen patient fields as a ksoap2 KvmSerializable, so a SOAP serializer can read and
 * write them by index. getPropertyCount reports 16, getProperty and setProperty map indices 0 to
 * 15 to the fields, and getPropertyInfo gives the element name and string type for the same index.
 * The three switches must keep the same order. Moving a field in one switch but not the others
 * would send its value under another field's element name.
 */
package com.dalvitro.methodcalls;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CreatePat_serializeobj implements KvmSerializable {
    /**
     * Every field starts as an empty string, but the constructor overwrites all sixteen. A null
     * argument therefore stays null, and getProperty returns that null.
     */
    String First_Name = "" , Last_Name = "" , Gender = "", DOB = "", MaritalStatus = "", Address = "", Zip = "", City = "", State = "", Home_Phone = "", Application_name = "", Cell_Phone = "" , Work_Phone = "",  Home_Phone_Type = "", Cell_Phone_Type = "", Work_Phone_Type = "";

    /**
     * The argument order matches the index order of the switches below: First_Name is index 0 and
     * Work_Phone_Type is index 15.
     */
    public CreatePat_serializeobj (String First_Name, String Last_Name,String Gender,String DOB,String MaritalStatus,String Address,String Zip,String City,String State,String Home_Phone,String Application_name,String Cell_Phone, String Work_Phone,String Home_Phone_Type,String Cell_Phone_Type, String Work_Phone_Type){
        this.First_Name=First_Name;
        this.Last_Name=Last_Name;
        this.Gender=Gender;
        this.DOB=DOB;
        this.MaritalStatus=MaritalStatus;
        this.Address=Address;
        this.Zip=Zip;
        this.City=City;
        this.State=State;
        this.Home_Phone=Home_Phone;
        this.Application_name=Application_name;
        this.Cell_Phone=Cell_Phone;
        this.Work_Phone=Work_Phone;
        this.Home_Phone_Type=Home_Phone_Type;
        this.Cell_Phone_Type=Cell_Phone_Type;
        this.Work_Phone_Type=Work_Phone_Type;

    }

    @Override
    public Object getProperty(int index) {

        // For example, getProperty(3) returns DOB and getProperty(9) returns Home_Phone. Any index
        // outside 0 to 15 falls through to the final return null.
        switch(index){
            case 0:
                return First_Name;

            case 1:
                return Last_Name;

            case 2:
                return Gender;

            case 3:
                return DOB;

            case 4:
                return MaritalStatus;

            case 5:
                return Address;

            case 6:
                return Zip;

            case 7:
                return City;

            case 8:
                return State;

            case 9:
                return Home_Phone;

            case 10:
                return Application_name;

            case 11:
                return Cell_Phone;

            case 12:
                return Work_Phone;

            case 13:
                return Home_Phone_Type;

            case 14:
                return Cell_Phone_Type;

            case 15:
                return Work_Phone_Type;

        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // ksoap2 walks indices 0 to getPropertyCount() - 1. This 16 must therefore equal the
        // number of cases in each switch, or fields are skipped or read as null.
        return 16;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // The type is set before the switch, so every index, an unknown one included, is reported
        // as a string. An unknown index leaves info.name unchanged.
        info.type = PropertyInfo.STRING_CLASS;
        switch(index){
            case 0:
                // These names become the element names on the wire, and each index must pair with
                // the same field in getProperty. Here index 0 is First_Name in both methods.
                info.name = "First_Name";
                break;
            case 1:
                info.name = "Last_Name";
                break;

            case 2:
                info.name = "Gender";
                break;

            case 3:
                info.name = "DOB";
                break;
            case 4:
                info.name = "MaritalStatus";
                break;
            case 5:
                info.name = "Address";
                break;
            case 6:
                info.name = "Zip";
                break;
            case 7:
                info.name = "City";
                break;
            case 8:
                info.name = "State";
                break;
            case 9:
                info.name = "Home_Phone";
                break;
            case 10:
                info.name = "Application_name";
                break;
            case 11:
                info.name = "Cell_Phone";
                break;
            case 12:
                info.name = "Work_Phone";
                break;
            case 13:
                info.name = "Home_Phone_Type";
                break;
            case 14:
                info.name = "Cell_Phone_Type";
                break;
            case 15:
                info.name = "Work_Phone_Type";
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // Each value is stored through toString(), so a non-String value is kept as its text form.
        // A null value throws NullPointerException, and an index outside 0 to 15 is ignored.
        switch (index) {
            case 0:
                First_Name = value.toString();
                break;

            case 1:
                Last_Name = value.toString();
                break;

            case 2:
                Gender = value.toString();
                break;

            case 3:
                DOB = value.toString();
                break;

            case 4:
                MaritalStatus = value.toString();
                break;

            case 5:
                Address = value.toString();
                break;

            case 6:
                Zip = value.toString();
                break;

            case 7:
                City = value.toString();
                break;

            case 8:
                State = value.toString();
                break;

            case 9:
                Home_Phone = value.toString();
                break;

            case 10:
                Application_name = value.toString();
                break;

            case 11:
                Cell_Phone = value.toString();
                break;
            case 12:
                Work_Phone = value.toString();
                break;
            case 13:
                Home_Phone_Type = value.toString();
                break;
            case 14:
                Cell_Phone_Type = value.toString();
                break;
            case 15:
                Work_Phone_Type = value.toString();
                break;

        }
    }
}
