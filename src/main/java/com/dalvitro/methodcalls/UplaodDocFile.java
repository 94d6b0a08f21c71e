/*
 * Shows a ProgressDialog on the UI thread, runs UploadFile on the first execute() argument in the
 * background, and then dismisses the dialog. onPostExecute always receives null from
 * doInBackground.
 */
package com.dalvitro.methodcalls;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class UplaodDocFile extends AsyncTask<String, Void, Boolean> {
    private Context mContext;
    private ProgressDialog mPDialog;
    public UplaodDocFile(Context context){
        this.mContext = context;
    }
    protected void onPreExecute() {
        mPDialog = ProgressDialog.show(this.mContext,"", "Loading, please wait.");
        super.onPreExecute();
    }
    @Override
    protected Boolean doInBackground(String... params) {
        // execute() must be given at least one path, or params[0] throws
        // ArrayIndexOutOfBoundsException.
        UploadFile(params[0]);
        return null;
    }

    protected void onPostExecute(Boolean result) {
        if(mPDialog != null) {
            if (mPDialog.isShowing()) {
                mPDialog.dismiss();
                // The reference is cleared after dismissal.
                mPDialog = null;
            }
        }
        super.onPostExecute(result);
    }

    private void UploadFile(String FilePath){
    }
    public abstract void isDocFileUploaded();
}
