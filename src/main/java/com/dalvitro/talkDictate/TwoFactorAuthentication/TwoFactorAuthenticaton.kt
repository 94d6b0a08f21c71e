/*
 * Runs a one-time-code check in dialogs: it picks email or SMS, asks a web service to send a code,
 * collects a four-character code and asks the service to verify it. tfaSettingDialog is the entry
 * point. It stores the context, callback and base address, then either sends at once when the
 * email or phone number is missing, or shows a chooser whose proceed button sends. A successful
 * sendOtp reply stores the notifier, opens the pin dialog through tfaPinViewDialog and starts a
 * three-minute countdown with setTimer; typing the fourth character calls verifyOTP, which returns
 * the notifier with the code and reports success through the callback. The pin dialog's views, the
 * timer, the progress dialog and the notifier sit in fields that all these methods share, and
 * network replies arrive on OkHttp's thread and reach the views through runOnUiThread.
 */
package com.dalvitro.talkDictate.TwoFactorAuthentication

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.core.content.ContextCompat

import com.chaos.view.PinView
import com.dalvitro.appinstallation.MyProgress
import com.dalvitro.talkDictate.General
import com.dalvitro.talkDictate.Interface.TFACallBacks
import com.dalvitro.talkDictate.R

import java.io.IOException

import kotlin.math.max

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

class TwoFactorAuthenticaton
{
    // Chooser dialog built by tfaSettingDialog; only a successful verifyOTP dismisses it, so it
    // stays open beneath the pin dialog until then.
    var OTPMethodSelectionDialog:Dialog? = null
    // Views of the most recent pin dialog, null until tfaPinViewDialog runs, so the ?. calls on
    // them in sendOtp, setTimer and stopTimer do nothing before that.
    var tFAPinView: PinView?=null
    var resendCodeBtn: Button?=null
    var resendCodeTimerText:TextView?=null
    var changeOTPMethod:Button?=null
    // Set false by a successful send and true when the countdown finishes.
    var isTimeOver = false
    // True while a resend started from the pin dialog is pending; it keeps a successful send from
    // opening a second pin dialog.
    var isResend = false
    // Assigned only in tfaSettingDialog; sendOtp's success branch and stopTimer read it, so
    // calling them before tfaSettingDialog throws UninitializedPropertyAccessException.
    lateinit  var  mContext:Context
    // Value of the data field from the last successful send; verifyOTP posts it back together with
    // the code.
    var notifier:String? = null
    var progressDialog: MyProgress? = null
    var tfaCallBack: TFACallBacks? =null
    // Countdown started by setTimer and cancelled on success, on cancel and in stopTimer.
    var timer: CountDownTimer? = null
    // Prefix for both service paths, reset on each tfaSettingDialog call; the paths are appended
    // directly, so it must end with a slash.
    var BASE_URL = ""

    // Each call builds a new progress dialog and replaces the field, so later hide() calls reach
    // only the newest one; any exception while showing is swallowed.
    fun showProgress(context: Context) {
        try {
            progressDialog = MyProgress(context, "", "Please wait...")
            progressDialog!!.show()
        } catch (ignored: Exception) {
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun tfaSettingDialog(context: Context, email: String?, phoneNumber:String?,  tfaCallBacks:TFACallBacks){
        try {
            // Read from the system property talkdictate.tfa, falling back to the built-in default
            // address when the property is unset.
            BASE_URL = System.getProperty("talkdictate.tfa", "https://uat-webservices.company.example/")
            tfaCallBack = tfaCallBacks
            mContext = context
            // Taken when either value is null or empty; email is used whenever it is present.
            if (email.isNullOrEmpty() || phoneNumber.isNullOrEmpty()){
                showProgress(context)
                if (!email.isNullOrEmpty()) sendOtp(context,true,email,null) else sendOtp(context,false,null,phoneNumber)
            }else{
                OTPMethodSelectionDialog = Dialog(context)
                OTPMethodSelectionDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                OTPMethodSelectionDialog!!.setContentView(R.layout.tfa_setting_selection_dialog_view)
                val emailRadioBtn = OTPMethodSelectionDialog!!.findViewById<RadioButton>(R.id.emailRadioBtn)
                val smsRadioBtn = OTPMethodSelectionDialog!!.findViewById<RadioButton>(R.id.smsRadioBtn)
                val proccedSettingBtn = OTPMethodSelectionDialog!!.findViewById<Button>(R.id.proccedSettingBtn)
                val cancelOTPSelectionDialog = OTPMethodSelectionDialog!!.findViewById<Button>(R.id.cancelOTPSelectionDialog)
                OTPMethodSelectionDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                if (email!!.isNotEmpty()) emailRadioBtn!!.text = "Receive code on ${email[0]}******${email.split("@")[1]}"
                // Only the last two characters stay visible, so "5551234" reads "*** *** **34";
                // max(...,0) keeps substring valid for a one-character number, which is then shown
                // whole.
                if (phoneNumber!!.isNotEmpty()) smsRadioBtn!!.text = "Receive code on *** *** **${phoneNumber.substring(max(phoneNumber.length - 2, 0))}"
                // Email is preselected only when General.MFA_PREFERED_METHOD equals "email"
                // ignoring case; any other value preselects SMS.
                if (General.MFA_PREFERED_METHOD.equals("email", ignoreCase = true)) emailRadioBtn!!.isChecked = true else smsRadioBtn!!.isChecked = true
                // Cancel also stops any running countdown before closing the chooser.
                cancelOTPSelectionDialog!!.setOnClickListener {
                    timer?.cancel()
                    OTPMethodSelectionDialog?.dismiss()
                }
                proccedSettingBtn!!.setOnClickListener {
                    var message = ""
                    if (!email.isNullOrEmpty() && !phoneNumber.isNullOrEmpty()) {
                        // With neither option selected, a toast is shown and the chooser stays
                        // open.
                        if (!emailRadioBtn!!.isChecked && !smsRadioBtn!!.isChecked) {
                            Toast.makeText(context, "Please choose any option to\n receive OTP", Toast.LENGTH_LONG).show()
                            return@setOnClickListener
                        }
                        // Progress is shown before sendOtp because sendOtp's callbacks are what
                        // hide it.
                        showProgress(context)
                        if (emailRadioBtn.isChecked) sendOtp(context,true,email,null)
                        else sendOtp(context,false,null,phoneNumber)
                    }else {
                        if (!email.isNullOrEmpty() && !emailRadioBtn!!.isChecked) message = "Please choose an option to\n receive OTP" else if (!phoneNumber.isNullOrEmpty() && !smsRadioBtn!!.isChecked) message = "Please choose an option to\n receive OTP"
                        if (message != "") {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                        } else {
                            sendOtp(context,true,email,phoneNumber)
                        }
                    }

                }
                OTPMethodSelectionDialog!!.show()
                // The layout is set after show() so that the dialog fills the screen's full width
                // and height.
                if (OTPMethodSelectionDialog!!.window != null) OTPMethodSelectionDialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        } catch (e: java.lang.Exception) {
            // Any exception, such as one from a malformed email, is only printed; no callback is
            // made and no dialog may appear.
            println("Login :: displayAltDialog : $e")
        }
    }

    // Builds a new pin dialog for codeReceiver and points the shared view fields at its views, so
    // later sendOtp, setTimer and stopTimer calls act on this dialog.
    fun tfaPinViewDialog(context: Context, codeReceiver:String){
        try {
            val tfaPinViewDialog = Dialog(context)
            tfaPinViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            tfaPinViewDialog.setContentView(R.layout.tfa_pin_view_dialog_view)
            val tfaDescription = tfaPinViewDialog.findViewById<TextView>(R.id.tfaDescription)!!
            tFAPinView = tfaPinViewDialog.findViewById<PinView>(R.id.tFAPinView)
            resendCodeBtn = tfaPinViewDialog.findViewById<Button>(R.id.resendCodeBtn)
            changeOTPMethod = tfaPinViewDialog.findViewById<Button>(R.id.changeOTPMethod)
            resendCodeTimerText = tfaPinViewDialog.findViewById<TextView>(R.id.resendCodeTimerText)
            // Changing method stops the countdown and closes only the pin dialog; if the chooser
            // was shown, it is still open beneath it.
            changeOTPMethod?.setOnClickListener {
                stopTimer()
                tfaPinViewDialog.dismiss()
            }
            // Resend sets isResend so that the successful reply refreshes this dialog instead of
            // opening another one.
            resendCodeBtn?.setOnClickListener {
                showProgress(context)
                isResend = true
                sendOtp(context,true,codeReceiver,null)
            }
            if(codeReceiver.length > 0){
                // The receiver counts as an email when it contains "@".
                if (codeReceiver.contains("@"))  tfaDescription.text = "We've sent an OTP code to your\n email ${codeReceiver[0]}******${codeReceiver.split("@")[1]}" else  tfaDescription.text = "We've sent an OTP code to your\n phone number *** *** **${codeReceiver.substring(max(codeReceiver.length - 2, 0))}"
            }
            tfaPinViewDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            tFAPinView?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(pinText: CharSequence, start: Int, before: Int, count: Int) {
                    // Typing the first character resets the line colour from the error red set
                    // after a failed check.
                    if (pinText.toString().length == 1)    tFAPinView?.setLineColor(Color.parseColor("#CACACA"))
                    // The code counts as complete at four characters, which sends it for
                    // verification; a failed check clears the text, so the next four characters
                    // trigger another request.
                    if(pinText.toString().length == 4) {
                        showProgress(context)
                        verifyOTP(context, tFAPinView?.text.toString(), tfaPinViewDialog)
                    }
                }
                override fun afterTextChanged(s: Editable) {
                }
            })
            tfaPinViewDialog.show()
            if(tfaPinViewDialog.window != null) tfaPinViewDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        } catch (e: java.lang.Exception) {
            // Failures while building the dialog are only printed, and the dialog may not appear.
            println("Login :: displayAltDialog : $e")
        }
    }

    // Posts deviceInfo, the stored notifier and the code as JSON to the VerifyOTP path with a
    // fresh OkHttpClient, asynchronously. The callbacks arrive off the main thread, so UI work
    // goes through runOnUiThread, which requires context to be an Activity.
    @SuppressLint("UseCompatLoadingForColorStateLists")
    fun verifyOTP(context: Context, otp:String, verifyDialog:Dialog){
        val tfaMediaType: MediaType? = MediaType.parse("application/json; charset=utf-8")
        val tfaJsonObject = JSONObject()
        tfaJsonObject.put("deviceInfo", "Android Version Release: " + Build.VERSION.RELEASE + " Hardware: " + Build.HARDWARE + " DictatetalkDictate 8.0.10 Model: " + Build.MODEL)
        tfaJsonObject.put("notifier", notifier)
        tfaJsonObject.put("otp", otp)
        val tfaClient = OkHttpClient()
        val tfaBody: RequestBody = RequestBody.create(tfaMediaType, tfaJsonObject.toString())
        val tfaRequest: Request = Request.Builder()
                .url(BASE_URL + "Notify/api/MultiFactorAuth/VerifyOTP")
                .post(tfaBody)
                .addHeader("Content-type", "application/json")
                .build()
        var tfaResponse = ""
        tfaClient.newCall(tfaRequest).enqueue(object : Callback {
            // Network failures and unreadable replies both end here: the code is cleared, the line
            // turns red and progress is hidden.
            override fun onFailure(call: Call, e: IOException) {
                (context as Activity).runOnUiThread {
                    if(tFAPinView!=null) tFAPinView!!.text?.clear()
                    tFAPinView?.setLineColor(Color.parseColor("#FC9797"))
                    progressDialog?.hide()
                    Toast.makeText(context, "Server error", Toast.LENGTH_LONG).show()
                }
            }
            override fun onResponse(call: Call, response: Response) {
                // The HTTP status code is not checked; only the JSON status field decides the
                // outcome.
                tfaResponse = response.body()!!.string()
                Log.d("Response", tfaResponse)
                // A reply that is not JSON or has no status is reported as a server error.
                val jResponse = try { JSONObject(tfaResponse).apply { getString("status") } } catch (e: Exception) { return onFailure(call, IOException(e)) }
                tfaResponse = jResponse.getString("status")
                (context as Activity).runOnUiThread {
                    progressDialog?.hide()
                    // Success needs status to equal "true" exactly, with case counting; any other
                    // value is treated as a wrong code.
                    if (jResponse.getString("status") == "true") {
                        Toast.makeText(context,jResponse.getString("message"),Toast.LENGTH_LONG).show()
                        // On success the countdown stops, the callback receives the status string,
                        // and both dialogs close.
                        timer?.cancel()
                        tfaCallBack?.Success(jResponse.getString("status"))
                        OTPMethodSelectionDialog?.dismiss()
                        verifyDialog.dismiss()
                    }else {
                        // A wrong code clears the pin and marks it red, leaving the dialog open
                        // for another try.
                        tFAPinView?.text?.clear()
                        tFAPinView?.setLineColor(Color.parseColor("#FC9797"))
                        Toast.makeText(context, "Invalid OTP Code. Try again.", Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    // Send OTP
    @SuppressLint("UseCompatLoadingForColorStateLists")
    fun sendOtp(context:Context, isEmail:Boolean, email:String?, number:String?){
        // The body carries the package name, the display name, either the email or the number as
        // userName (chosen by isEmail), and deviceInfo; it is posted to the SendOTP path.
        val tfaMediaType: MediaType? = MediaType.parse("application/json; charset=utf-8")
        val tfaJsonObject = JSONObject()
        tfaJsonObject.put("applicationName", context.packageName)
        tfaJsonObject.put("appDisplayName", "TalkDictate")
        if(isEmail) tfaJsonObject.put("userName", email) else tfaJsonObject.put("userName", number)
        tfaJsonObject.put("deviceInfo", "Android Version Release: " + Build.VERSION.RELEASE + " Hardware: " + Build.HARDWARE + " DictatetalkDictate 8.0.10 Model: " + Build.MODEL)
        val tfaClient = OkHttpClient()
        val tfaBody: RequestBody = RequestBody.create(tfaMediaType, tfaJsonObject.toString())
        val tfaRequest: Request = Request.Builder()
                .url(BASE_URL + "Notify/api/MultiFactorAuth/SendOTP")
                .post(tfaBody)
                .addHeader("Content-type", "application/json")
                .build()
        var tfaResponse = ""
        tfaClient.newCall(tfaRequest).enqueue(object : Callback {
            // Runs on the UI thread and hides progress only if it is showing.
            override fun onFailure(call: Call, e: IOException) {
                (context as Activity).runOnUiThread {
                    // A failed send ends a resend too, so the next send opens its own pin dialog.
                    isResend = false
                    progressDialog?.let{if (it.isShowing) it.hide()}
                    Toast.makeText(context, "Server error", Toast.LENGTH_LONG).show()
                }
            }
            override fun onResponse(call: Call, response: Response) {
                try {
                    tfaResponse = response.body()!!.string()
                    Log.d("Response", tfaResponse)
                    val jResponse = JSONObject(tfaResponse)
                    tfaResponse = jResponse.getString("status")
                    // A successful reply must carry the notifier; without it the catch below
                    // reports the failure.
                    if (tfaResponse.equals("True", ignoreCase = true)) jResponse.getString("data")
                    (context as Activity).runOnUiThread {
                        progressDialog?.let{if (it.isShowing) it.hide()}
                        // Status is compared ignoring case here, so "true" and "True" both count
                        // as sent.
                        if(jResponse.getString("status").equals("True",ignoreCase = true)){
                            isTimeOver = false
                            notifier = jResponse.getString("data")
                            Toast.makeText(context,jResponse.getString("message"),Toast.LENGTH_LONG).show()
                            // On a first send the pin dialog is built before the view updates
                            // below, so those updates reach the new dialog's fields; on a resend
                            // they refresh the dialog already open.
                            if(!isResend) {
                                if(isEmail) tfaPinViewDialog(context,email.toString()) else tfaPinViewDialog(context,number.toString())
                            }
                            // isResend is cleared after every reply, so the next first send opens
                            // its pin dialog.
                            isResend = false
                            resendCodeBtn?.visibility = View.GONE
                            resendCodeTimerText?.visibility = View.VISIBLE
                            // Re-enables the input that stopTimer disabled at expiry and clears
                            // the grey item background.
                            tFAPinView?.isEnabled = true
                            tFAPinView?.setItemBackgroundColor(Color.parseColor("#00000000"))
                            resendCodeTimerText?.setTextColor(Color.parseColor("#A8A8A8"))
                            changeOTPMethod?.backgroundTintList = ContextCompat.getColorStateList(mContext, R.color.button_tint_color)
                            changeOTPMethod?.setTextColor(ContextCompat.getColorStateList(mContext, R.color.white))
                            // A fresh three-minute countdown starts after every successful send.
                            setTimer()
                        }else {
                            // A refused send puts the pin dialog into its expired state, with the
                            // resend button shown and the server's message in a toast.
                            isResend = false
                            resendCodeBtn?.visibility = View.VISIBLE
                            resendCodeTimerText?.text = "The code has expired"
                            tFAPinView?.isEnabled = false
                            tFAPinView?.setItemBackgroundColor(Color.parseColor("#D9D9D9"))
                            resendCodeTimerText?.setTextColor(Color.parseColor("#FF6767"))
                            Toast.makeText(context,jResponse.getString("message"),Toast.LENGTH_LONG).show()
                        }
                    }
                } catch (e: Exception) {
                    // A reply that is not JSON or lacks status or data is reported as a server error.
                    onFailure(call, IOException(e))
                }
            }
        })
    }

    fun setTimer() {
        // 180000 ms with a 1000 ms interval is three minutes, ticking about once a second.
        timer = object : CountDownTimer(180000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Minutes and seconds come from the whole seconds left, so 61500 ms gives 61
                // seconds and shows 1:01.
                val minutes = millisUntilFinished / 1000 / 60
                val seconds = millisUntilFinished / 1000 % 60
                val spanAvailable = SpannableString("Haven’t received code?\nRequest new code in $minutes:${"%02d".format(seconds)} minutes")
                // The prefix "Haven’t received code?\nRequest new code in " is 43 characters long:
                // 22, plus the newline, plus 20. So index 43 is the first minute digit. For 179000
                // ms the text reads "2:59", and the span 43..47 covers exactly those four
                // characters. Seconds are zero-padded, so 125000 ms shows "2:05".
                spanAvailable.setSpan(ForegroundColorSpan(Color.RED), 43, 47, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                resendCodeTimerText?.text = spanAvailable
            }
            // On expiry the dialog switches to its expired state through stopTimer.
            override fun onFinish() {
                isTimeOver = true
                stopTimer()
            }
        }.start()
    }

    // Puts the pin dialog into its expired state: the resend button is shown, input is disabled
    // and cleared, the change-method button is restyled, and then the countdown is cancelled.
    // Called both when the countdown finishes and when the user changes method.
    fun stopTimer() {
        resendCodeBtn?.visibility = View.VISIBLE
        resendCodeTimerText?.text = "The code has expired"
        tFAPinView?.isEnabled = false
        tFAPinView?.text?.clear()
        tFAPinView?.setLineColor(Color.parseColor("#CACACA"))
        tFAPinView?.setItemBackgroundColor(Color.parseColor("#D9D9D9"))
        resendCodeTimerText?.setTextColor(Color.parseColor("#FF6767"))
        changeOTPMethod?.backgroundTintList = ContextCompat.getColorStateList(mContext, R.color.back_button_tint_color)
        changeOTPMethod?.setTextColor(ContextCompat.getColorStateList(mContext, R.color.back_btn_text_tint_color))
        timer?.cancel()
    }

}
