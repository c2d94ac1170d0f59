/*
 * Lets the user enter the six-digit code for the mobile number received in the intent and compares
 * it with the verification code in the LoginParser passed from the previous screen. A 30-second
 * countdown replaces the resend link until it finishes. Resending runs LoginAsync, which calls
 * Login() off the main thread; Login() leaves the raw reply in mResponce, and onPostExecute parses
 * it and may replace loginParser. On a match, status 200 saves the profile to prefManager and
 * opens DashboardActivity, while status 201 saves only the user type and opens RegisterActivity.
 * Every prefManager read or write is wrapped in connectDB and closeDB.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lanridor.digitaltrolleycare.Parser.LoginParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;

import java.io.IOException;

public class VerifyOTPActivity extends BaseActivity {

    private TextView txtdisplay;
    private EditText edtverifyCode;
    private TextView btnDone;
    private TextView txtresend;
    private TextView txtresendSS;
    private ImageView ivBack;
    /**
     * Comes from the intent and is reused in three places: the on-screen label, the resend query
     * and the extra handed to RegisterActivity.
     */
    private String mobileNo;
    /**
     * Holds the server's login answer, including the code the Done handler compares against; a
     * successful resend replaces it.
     */
    private LoginParser loginParser;
    private ProgressDialog pDialog;
    private boolean isCustomer;
    /**
     * Read once in onCreate and sent unchanged as the fcm_id and location query parameters on
     * every resend.
     */
    private String FCM_Token, latLong;
    /**
     * Written by Login() on the background thread and read by onPostExecute; it is null when the
     * request fails or returns no lines.
     */
    private String mResponce;

    /**
     * The order matters: setContentView and getIds must run before any view field is used, and the
     * stored preferences are read before a resend can need them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        getSupportActionBar().hide();
        getIds();

        mobileNo = getIntent().getStringExtra("mobileNo");
        // The "+91 " prefix is only for display; the resend query sends the bare number.
        txtdisplay.setText("+91 " + mobileNo);

        // The Done handler dereferences this object, so the launching screen must put a
        // LoginParser under "loginObj".
        loginParser = (LoginParser) getIntent().getSerializableExtra("loginObj");
        prefManager.connectDB();
        FCM_Token = prefManager.getString("FCM_TOKEN");
        latLong = prefManager.getString("latLong");
        prefManager.closeDB();

        // Made non-cancelable so the user cannot dismiss it while a resend request is still
        // running.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The timer runs for 30000 ms in total and ticks every 1000 ms.
        new CountDownTimer(30000, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 29,500 ms remaining is shown as "Resend
                // in 29 Seconds".
                txtresendSS.setText("Resend in " + "" + millisUntilFinished / 1000 + " Seconds");
            }

            public void onFinish() {
                txtresend.setText("Resend");
                txtresendSS.setVisibility(View.GONE);
                txtresend.setVisibility(View.VISIBLE);
            }
        }.start();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: empty input, then fewer than six characters, then an
                // exact match with the stored code. For example, "12345" gets the "Valid OTP"
                // alert, and a seven-character entry goes straight to the comparison.
                if (edtverifyCode.getText().toString().equals("")) {
                    CommonMethod.showAlert("Please enter OTP", VerifyOTPActivity.this);
                } else if (edtverifyCode.getText().toString().length() < 6) {
                    CommonMethod.showAlert("Please enter Valid OTP", VerifyOTPActivity.this);
                } else if (edtverifyCode.getText().toString().equals(loginParser.data.verification_code)) {
                    // If the code matches but the status is neither 200 nor 201, nothing happens.
                    if (loginParser.status == 200) {
                        prefManager.connectDB();
                        prefManager.setBoolean("isLogin", true);
                        prefManager.setString("name", loginParser.data.name);
                        prefManager.setString("mobileNo", loginParser.data.mobile_no);
                        prefManager.setString("address", loginParser.data.address);
                        prefManager.setString("email", loginParser.data.email_id);
                        prefManager.setString("account_status", loginParser.data.account_status);
                        prefManager.setString("login_id", loginParser.data.login_id);
                        prefManager.setString("company_name", loginParser.data.company_name);
                        prefManager.setString("fcm_id", loginParser.data.fcm_id);
                        prefManager.setString("location", loginParser.data.location);
                        prefManager.setString("token", loginParser.data.token);
                        prefManager.setString("user_type", loginParser.data.user_type);
                        prefManager.closeDB();

                        Intent intent = new Intent(VerifyOTPActivity.this, DashboardActivity.class);
                        intent.putExtra("loginObj", loginParser);
                        intent.putExtra("isRegister", false);
                        startActivity(intent);
                        // Finishing here removes the OTP screen, so pressing back from the
                        // dashboard does not return to it.
                        finish();

                    } else if (loginParser.status == 201) {

                        prefManager.connectDB();
                        // Only user_type is stored at this point; the rest of the registration
                        // data travels to RegisterActivity as intent extras.
                        prefManager.setString("user_type", loginParser.data.user_type);
                        prefManager.closeDB();

                        Intent intent = new Intent(VerifyOTPActivity.this, RegisterActivity.class);
                        intent.putExtra("loginObj", loginParser);
                        intent.putExtra("mobileNo", mobileNo);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(VerifyOTPActivity.this, "OTP not match.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtresend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connectivity check keeps a request from starting while the device is
                // offline; only the toast appears.
                if (CommonMethod.isOnline(VerifyOTPActivity.this)) {
                    new LoginAsync().execute();
                } else {
                    Toast.makeText(VerifyOTPActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void showProgressDialog() {
        if (pDialog != null) {
            pDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Builds a GET URL from the base and path constants plus the mobile_no, fcm_id and location
     * query values, then keeps only the first line of the reply. The reply is both stored in
     * mResponce and returned. An IOException or an empty reply leaves null instead. disconnect
     * runs on every path, so the connection is released whichever way the method ends.
     */
    private String Login() {
        try {

            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.Login + Constants.Authenticate + "?mobile_no=" + mobileNo + "&fcm_id=" + FCM_Token + "&location=" + latLong);
            String[] response = HttpUtility.readMultipleLinesRespone();

            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("Login_response" + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Login_Response: " + e.getMessage());
        }
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;
    }

    /**
     * Its parameters and return value go unused; the result travels through the mResponce field
     * instead.
     */
    private class LoginAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The return value is ignored because onPostExecute reads mResponce directly.
            Login();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the blocking dialog is already
            // visible when the network call starts.
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed first so that every outcome below shows its toast without
            // the overlay.
            hideProgressDialog();

            // The new answer replaces the one the Done handler checks only when it carries a code
            // (200 for a known number, 201 for a new one), so a failed resend keeps the last code.
            LoginParser resent = CommonMethod.fromJson(mResponce, LoginParser.class);


            if (resent != null) {
                if (resent.status == 200 || resent.status == 201) {
                    loginParser = resent;
                    Toast.makeText(VerifyOTPActivity.this, "Otp Sent successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VerifyOTPActivity.this, "Error...", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The reply either did not parse into a LoginParser or was missing.
                Toast.makeText(VerifyOTPActivity.this, "Error in login.", Toast.LENGTH_SHORT).show();
            }


        }
    }


    /**
     * Looks up each view once after setContentView so the listeners in onCreate can use the
     * fields.
     */
    private void getIds() {
        txtdisplay = findViewById(R.id.txtdisplay);
        edtverifyCode = findViewById(R.id.edtverifyCode);
        btnDone = findViewById(R.id.btnDone);
        txtresend = findViewById(R.id.txtresend);
        txtresendSS = findViewById(R.id.txtresendSS);
        ivBack = findViewById(R.id.ivBack);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Handles the up arrow by closing the screen, the same as ivBack.
            case (android.R.id.home):
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
