/*
 * Runs a login task for a user name and password and passes a SoapObject to getLoginResult on the
 * UI thread. When errormsg is set, onPostExecute instead shows an alert with the connection's
 * error message and returns early.
 */
package com.dalvitro.methodcalls;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.dalvitro.talkDictate.General;

import mtbc.transport.Connection;

import org.ksoap2.serialization.SoapObject;

public abstract class LoginCall extends AsyncTask<String, Void, Void> {
    Boolean errormsg = false;
    Connection conn;
    String Username, Password;
    private SoapObject Result;
    private Context context;

    public LoginCall(Context c, String username, String password) {
        context = c;
        Username = username;
        Password = password;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onPostExecute(Void unused) {
        try {
            if (errormsg) {

                ((Activity) context).runOnUiThread(new Runnable() {

                    public void run() {

                        try {
                            // Resetting the flag before the alert means a later check of errormsg
                            // sees false.
                            errormsg = false;
                            General.displayWebServiceStatusAlertDialog(conn.getErrorMessage(), context);
                        } catch (Exception ex) {
                        }
                    }
                });
                // The early return skips both getLoginResult and super.onPostExecute.
                return;
            }
            this.getLoginResult(Result);

        } catch (Exception ex) {
            System.out.println("" + ex);
        }
        super.onPostExecute(unused);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            LoginUser();
        } catch (Exception e) {
            System.out.println("Login Error" + e);
        }
        return null;
    }


    abstract public void getLoginResult(SoapObject result);

    private void LoginUser() {
    }
}
