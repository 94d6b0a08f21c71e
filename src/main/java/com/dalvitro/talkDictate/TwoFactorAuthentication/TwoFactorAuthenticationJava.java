/*
 * Runs a one-time-code check: it picks whether the code goes by email or SMS, asks a server to
 * send it, shows a four-digit PIN dialog with a three-minute resend countdown, and posts the typed
 * code back for verification. tfaSettingDialog is the entry point and stores the base URL,
 * callback and context that sendOtp and verifyOTP read later. On the first successful send,
 * sendOtp opens the PIN dialog, and tfaPinViewDialog fills the view fields that sendOtp, setTimer
 * and stopTimer then update. Server replies arrive on OkHttp's background thread and reach the
 * views through runOnUiThread, so the context passed in must be an Activity. A verified code ends
 * in tfaCallBack.Success.
 */
package com.dalvitro.talkDictate.TwoFactorAuthentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.chaos.view.PinView;
import com.dalvitro.appinstallation.MyProgress;
import com.dalvitro.talkDictate.General;
import com.dalvitro.talkDictate.Interface.TFACallBacks;
import com.dalvitro.talkDictate.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoFactorAuthenticationJava {
    /**
     * Countdown started by setTimer after each successful send; it is cancelled on verification,
     * on cancel and in stopTimer.
     */
    CountDownTimer timer = null;
    private TextView resendCodeTimerText = null;
    private Button resendCodeBtn = null, changeOTPMethod = null;
    Context mContext;
    PinView tFAPinView = null;
    /**
     * Set false after a successful send and true when the countdown runs out.
     */
    Boolean isTimeOver = false;
    /**
     * Value of "data" from the SendOTP reply; verifyOTP sends it back with the typed code so the
     * server can match the two.
     */
    String notifier = null;
    TFACallBacks tfaCallBack = null;
    /**
     * Tells the SendOTP reply handler whether to open a new PIN dialog (false) or reuse the views
     * of the one already shown (true); the handlers reset it to false after every reply or failure.
     */
    Boolean isResend = false;
    MyProgress progressDialog = null;
    /**
     * Empty until tfaSettingDialog sets it, so sendOtp and verifyOTP need that method to have run
     * first.
     */
    String BASE_URL = "";
    Dialog OTPMethodSelectionDialog = null;

    /**
     * A new MyProgress replaces the field on every call, and the reply handlers hide only the
     * latest one; if construction or show throws, the exception is ignored and no progress is
     * shown.
     */
    void showProgress(Context context) {
        try {
            progressDialog = new MyProgress(context,
                    "",
                    "Please wait...");
            progressDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the callback and context in fields first, because the network callbacks and the timer
     * read them after this method returns.
     */
    public void tfaSettingDialog(final Context context, String email, String phoneNumber, TFACallBacks tfaCallBack) {
        try {
            BASE_URL = "https://uat-webservices.example/";
            this.tfaCallBack = tfaCallBack;
            mContext = context;
            // When only one contact is known there is nothing to choose, so the code is sent
            // straight away: to the phone when the email is missing, otherwise to the email.
            if (email == null || email.isEmpty() || phoneNumber == null || phoneNumber.isEmpty()) {
                showProgress(context);
                if (email == null || email.isEmpty()) {
                    sendOtp(context, false, null, phoneNumber);
                } else {
                    sendOtp(context, true, email, null);
                }
            } else {
                OTPMethodSelectionDialog = new Dialog(context);
                OTPMethodSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                OTPMethodSelectionDialog.setContentView(R.layout.tfa_setting_selection_dialog_view);
                final RadioButton emailRadioBtn = OTPMethodSelectionDialog.findViewById(R.id.emailRadioBtn);
                final RadioButton smsRadioBtn = OTPMethodSelectionDialog.findViewById(R.id.smsRadioBtn);
                Button proceedBtn = OTPMethodSelectionDialog.findViewById(R.id.proccedSettingBtn);
                Button cancelBtn = OTPMethodSelectionDialog.findViewById(R.id.cancelOTPSelectionDialog);
                OTPMethodSelectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                // Element 1 is the text after the first "@"; with no "@" it does not exist, and
                // the outer catch then ends the method without showing the dialog.
                String[] emailSplitArray = email.split("@");

                // Masks the address as its first character, six asterisks and the domain, with the
                // "@" itself left out.
                emailRadioBtn.setText("Receive code on " + email.charAt(0) + "******" + emailSplitArray[1]);
                // Math.max keeps the start index at zero or above, so a number shorter than two
                // characters is shown whole instead of throwing.
                smsRadioBtn.setText("Receive code on *** *** **" + phoneNumber.substring(Math.max(phoneNumber.length() - 2, 0)).toString());

                // Preselects the stored preference; any value other than "email", compared without
                // case, selects SMS.
                if (General.MFA_PREFERED_METHOD.equalsIgnoreCase("email"))
                    emailRadioBtn.setChecked(true);
                else
                    smsRadioBtn.setChecked(true);

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stops a countdown left from an earlier send before the dialog goes away.
                        if (timer != null)
                            timer.cancel();
                        OTPMethodSelectionDialog.dismiss();
                    }
                });

                proceedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((email == null || email.isEmpty()) || (phoneNumber == null || phoneNumber.isEmpty())) {
                            if (email != null && !email.isEmpty() && !emailRadioBtn.isChecked()) {
                                Toast.makeText(context, "Please choose an option to\n receive OTP", Toast.LENGTH_LONG).show();
                            } else if (phoneNumber != null && !phoneNumber.isEmpty() && !smsRadioBtn.isChecked()) {
                                Toast.makeText(context, "Please choose an option to\n receive OTP", Toast.LENGTH_LONG).show();
                            } else {
                                sendOtp(context, true, email, phoneNumber);
                            }
                        } else if ((email != null && !email.isEmpty()) && (phoneNumber != null && !phoneNumber.isEmpty()) && !(emailRadioBtn.isChecked()) && !(smsRadioBtn.isChecked())) {
                            Toast.makeText(context, "Please choose any option to\n receive OTP", Toast.LENGTH_LONG).show();
                        } else {
                            // Both contacts are present on this path, so the email button wins
                            // when checked and SMS is used otherwise.
                            showProgress(context);
                            if (emailRadioBtn.isChecked()) {
                                sendOtp(context, true, email, null);
                            } else {
                                sendOtp(context, false, null, phoneNumber);
                            }
                        }
                    }
                });

                OTPMethodSelectionDialog.show();
                // Sets the size after show so the dialog fills the screen.
                OTPMethodSelectionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            }

        } catch (Exception ex) {
        }
    }

    /**
     * Builds the PIN entry dialog and keeps its views in fields so that sendOtp, setTimer and
     * stopTimer can change them later.
     */
    public void tfaPinViewDialog(final Context context, String codeReceiver) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.tfa_pin_view_dialog_view);
            TextView descriptionText = dialog.findViewById(R.id.tfaDescription);
            tFAPinView = dialog.findViewById(R.id.tFAPinView);
            resendCodeBtn = dialog.findViewById(R.id.resendCodeBtn);
            changeOTPMethod = dialog.findViewById(R.id.changeOTPMethod);
            resendCodeTimerText = dialog.findViewById(R.id.resendCodeTimerText);

            // Marks the code expired and closes the PIN dialog, leaving the method selection
            // dialog (if any) visible for a new choice.
            changeOTPMethod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopTimer();
                    dialog.dismiss();
                }
            });

            resendCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgress(context);
                    // Because isResend is also passed as isEmail, codeReceiver always goes into
                    // userName, whether it holds an email or a phone number, and the reply handler
                    // reuses this dialog instead of opening another.
                    isResend = true;
                    sendOtp(context, isResend, codeReceiver, null);
                }
            });
            if (!codeReceiver.isEmpty()) {
                // A receiver containing ".com" is shown masked as an email; anything else is shown
                // as a phone number with only its last two characters.
                if (codeReceiver.contains(".com")) {
                    String[] emailSplitArray = codeReceiver.split("@");
                    descriptionText.setText("We've sent an OTP code to your\n email " + codeReceiver.charAt(0) + "******" + emailSplitArray[1]);
                } else {
                    descriptionText.setText("We've sent an OTP code to your\n phone number *** *** **" + codeReceiver.substring(Math.max(codeReceiver.length() - 2, 0)).toString());

                }
            }
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            tFAPinView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The first typed digit resets the line colour from the red set after a failed
                    // attempt back to grey.
                    if (charSequence.toString().length() == 1) {
                        tFAPinView.setLineColor(Color.parseColor("#CACACA"));
                    }
                    // Verification fires as soon as four digits are present, so codes are taken to
                    // be four characters long.
                    if (charSequence.toString().length() == 4) {
                        showProgress(context);
                        verifyOTP(context, tFAPinView.getText().toString(), dialog);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception ex) {
        }
    }

    /**
     * Posts the device description, the stored notifier and the typed code as JSON to the
     * VerifyOTP endpoint.
     */
    public void verifyOTP(final Context context, String otp, final Dialog dialog) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        JSONObject messageJsonObject = new JSONObject();
        try {
            messageJsonObject.put("deviceInfo", "Android Version Release: " + Build.VERSION.RELEASE + " Hardware: " + Build.HARDWARE + " DictatetalkDictate 8.0.10 Model: " + Build.MODEL);
            // Null until a SendOTP reply with a "True" status has set it.
            messageJsonObject.put("notifier", this.notifier);
            messageJsonObject.put("otp", otp);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(mediaType, messageJsonObject.toString());
        Request request = new Request.Builder()
                .url(this.BASE_URL + "/Notify/api/MultiFactorAuth/VerifyOTP")
                .post(body)
                .addHeader("Content-type", "application/json")
                .build();

        // A one-element array, because the anonymous callbacks cannot assign a local variable
        // directly.
        final String apiResponse[] = {""};
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stuff that updates the UI
                        tFAPinView.getText().clear();
                        // Clears the entry and turns the lines red so the user retypes; the first
                        // new digit sets them back to grey.
                        tFAPinView.setLineColor(Color.parseColor("#FC9797"));
                        progressDialog.hide();
                        Toast.makeText(context, "Server error", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the background thread, before switching to the UI
                // thread; only the parsed result touches views.
                apiResponse[0] = response.body().string();
                Log.d("Response", apiResponse[0]);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.hide();
                            JSONObject jresponse = new JSONObject(apiResponse[0]);
                            apiResponse[0] = jresponse.getString("status");
                            // Compared without case, so "true" or "True" both count as success.
                            if (jresponse.getString("status").equalsIgnoreCase("true")) {
                                Toast.makeText(context, jresponse.getString("message"), Toast.LENGTH_LONG).show();
                                // Stops the countdown so it cannot later mark the accepted code as
                                // expired.
                                timer.cancel();
                                tfaCallBack.Success(jresponse.getString("status"));
                                // The selection dialog is null when tfaSettingDialog sent the code
                                // directly, hence the check.
                                if (OTPMethodSelectionDialog != null)
                                    OTPMethodSelectionDialog.dismiss();
                                dialog.dismiss();
                            } else {
                                tFAPinView.getText().clear();
                                tFAPinView.setLineColor(Color.parseColor("#FC9797"));
                                Toast.makeText(context, "Invalid OTP Code. Try again.", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * isEmail decides which of email or number becomes userName; the other one is ignored and may
     * be null.
     */
    public void sendOtp(final Context context, final Boolean isEmail, final String email, final String number) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        JSONObject messageJsonObject = new JSONObject();
        try {
            // The package name identifies the calling app to the service.
            messageJsonObject.put("applicationName", context.getPackageName());
            messageJsonObject.put("appDisplayName", "TalkDictate");
            if (isEmail) {
                messageJsonObject.put("userName", email);
            } else {
                messageJsonObject.put("userName", number);
            }
            messageJsonObject.put("deviceInfo", "Android Version Release: " + Build.VERSION.RELEASE + " Hardware: " + Build.HARDWARE + " DictatetalkDictate 8.0.10 Model: " + Build.MODEL);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(mediaType, messageJsonObject.toString());
        Request request = new Request.Builder()
                .url(this.BASE_URL + "/Notify/api/MultiFactorAuth/SendOTP")
                .post(body)
                .addHeader("Content-type", "application/json")
                .build();

        final String apiResponse[] = {""};
        // Network errors lead to onFailure; any HTTP reply, including an error status, goes to
        // onResponse and is judged by the "status" field of its JSON.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stuff that updates the UI
                        isResend = false;
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.hide();
                        Toast.makeText(context, "Server error", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                apiResponse[0] = response.body().string();
                Log.d("Response", apiResponse[0]);

                try {
                    // Parsed off the UI thread; a body that is not JSON is reported as a server
                    // error.
                    final JSONObject jresponse = new JSONObject(apiResponse[0]);
                    apiResponse[0] = jresponse.getString("status");
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stuff that updates the UI
                            try {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.hide();
                                if (jresponse.getString("status").equalsIgnoreCase("True")) {
                                    isTimeOver = false;
                                    // Saved for verifyOTP, which must send this value with the
                                    // code.
                                    notifier = jresponse.getString("data");
                                    Toast.makeText(context, jresponse.getString("message"), Toast.LENGTH_LONG).show();
                                    // Only the first send opens the PIN dialog; a resend keeps the
                                    // dialog already on screen.
                                    if (!isResend) {
                                        if (isEmail) {
                                            tfaPinViewDialog(context, email.toString());
                                        } else {
                                            tfaPinViewDialog(context, number.toString());
                                        }
                                    }
                                    isResend = false;
                                    // These updates need the fields set by tfaPinViewDialog, which
                                    // is why the dialog is opened just above before they run.
                                    resendCodeBtn.setVisibility(View.GONE);
                                    resendCodeTimerText.setVisibility(View.VISIBLE);
                                    tFAPinView.setEnabled(true);
                                    tFAPinView.setItemBackgroundColor(Color.parseColor("#00000000"));
                                    resendCodeTimerText.setTextColor(Color.parseColor("#A8A8A8"));
                                    changeOTPMethod.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.button_tint_color));
                                    changeOTPMethod.setTextColor(ContextCompat.getColorStateList(mContext, R.color.white));
                                    // Each successful send, first or resend, starts a fresh
                                    // three-minute countdown.
                                    setTimer();
                                } else {
                                    isResend = false;
                                    // A failed send leaves the entry disabled and offers the
                                    // resend button; before any PIN dialog there is only the
                                    // message.
                                    if (tFAPinView != null) {
                                        resendCodeBtn.setVisibility(View.VISIBLE);
                                        resendCodeTimerText.setText("The code has expired");
                                        tFAPinView.setEnabled(false);
                                        tFAPinView.setItemBackgroundColor(Color.parseColor("#D9D9D9"));
                                        resendCodeTimerText.setTextColor(Color.parseColor("#FF6767"));
                                    }
                                    Toast.makeText(context, jresponse.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    onFailure(call, new IOException(ex));
                }
            }
        });
    }

    void setTimer() {
        timer = new CountDownTimer(180000, 1000) { // 3 min timer, ticks every second
            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms left gives 125 s, which is 2 minutes and 5 seconds and shows
                // as "2:5", since seconds are not zero-padded.
                long second = (millisUntilFinished / 1000);
                Long minutes = second / 60;
                Long seconds = second % 60;
                String s1 = String.valueOf(minutes).toString() + ":" + String.valueOf(seconds).toString();
                SpannableString ss = new SpannableString("Haven’t received code?\nRequest new code in " + s1 + " minutes");
                // The prefix before the time is 43 characters long, so the red span starts at the
                // first character of the time text and covers four characters.
                ss.setSpan(new ForegroundColorSpan(Color.RED), 43, 47, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                resendCodeTimerText.setText(ss);
            }

            // On expiry the UI switches to the expired state, where only the resend button can
            // start a new code.
            public void onFinish() {
                isTimeOver = true;
                stopTimer();
            }
        }.start();
    }

    /**
     * Shared by the countdown end and the change-method button: it disables and clears the PIN
     * entry, shows the expired message and resend button, and gives the change-method button the
     * back-button colours.
     */
    void stopTimer() {
        resendCodeBtn.setVisibility(View.VISIBLE);
        resendCodeTimerText.setText("The code has expired");
        tFAPinView.setEnabled(false);
        tFAPinView.getText().clear();
        tFAPinView.setLineColor(Color.parseColor("#CACACA"));
        tFAPinView.setItemBackgroundColor(Color.parseColor("#D9D9D9"));
        resendCodeTimerText.setTextColor(Color.parseColor("#FF6767"));
        changeOTPMethod.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.back_button_tint_color));
        changeOTPMethod.setTextColor(ContextCompat.getColorStateList(mContext, R.color.back_btn_text_tint_color));
        // Cancelling here also stops the countdown when the method is called from the
        // change-method button while time remains.
        timer.cancel();
    }
}
