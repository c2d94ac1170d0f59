/*
 * Checks the stored isLogin flag first and, when it is set, goes straight to the dashboard.
 * Otherwise it waits for a mobile number, reads the FCM token and location saved in preferences,
 * and sends all three as a GET query through LoginAsync. The task runs Login off the main thread
 * and leaves the raw answer in mResponce. onPostExecute parses it into a LoginParser and hands
 * that object to VerifyOTPActivity together with the number. This screen stays in the back stack
 * behind the OTP screen.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanridor.digitaltrolleycare.Parser.LoginParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;

import java.io.IOException;

/**
 * The launcher. A stored login opens the dashboard; otherwise the mobile number is sent to the
 * server, which answers with the OTP to verify (status 200 for a known user, 201 for a new one).
 */
public class LoginActivity extends BaseActivity {

    private EditText edtMobile;
    private Button btnLogin;
    private ProgressDialog pDialog;
    private LoginParser loginParser;
    private String mobileNo, FCM_Token, latLong;
    private String mResponce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager.connectDB();
        boolean isLogin = prefManager.getBoolean("isLogin");
        prefManager.closeDB();
        // The check runs before setContentView, so a logged-in user never sees the form. The
        // return keeps the rest of onCreate from running on an activity that is finishing.
        if (isLogin) {
            startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        edtMobile = findViewById(R.id.edtMobile);
        btnLogin = findViewById(R.id.btnLogin);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileNo = edtMobile.getText().toString();
                // Only the length is checked. Any input of ten or more characters is sent, so
                // 1234567890 passes and 12345 gets the toast.
                if (mobileNo.length() < 10) {
                    Toast.makeText(LoginActivity.this, "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                } else if (CommonMethod.isOnline(LoginActivity.this)) {
                    // The token and location are read when the button is tapped, so a token that
                    // MyFirebaseMessagingService saved after launch is still picked up.
                    prefManager.connectDB();
                    FCM_Token = prefManager.getString("FCM_TOKEN");
                    latLong = prefManager.getString("latLong");
                    prefManager.closeDB();
                    new LoginAsync().execute();
                } else {
                    Toast.makeText(LoginActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private String Login() {
        try {
            // Login + Authenticate has no trailing '?', so the query string starts here with one.
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.Login + Constants.Authenticate + "?mobile_no=" + mobileNo + "&fcm_id=" + FCM_Token + "&location=" + latLong);
            String[] response = HttpUtility.readMultipleLinesRespone();
            // Only the first response line is kept. An empty body or an IOException leaves
            // mResponce null.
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

    private class LoginAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            Login();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            // A null parser means there was no answer or the answer was not JSON. A parsed answer
            // with a status other than 200 or 201 gets the generic error toast.
            loginParser = CommonMethod.fromJson(mResponce, LoginParser.class);
            if (loginParser != null) {
                if (loginParser.status == 200 || loginParser.status == 201) {
                    Intent intent = new Intent(LoginActivity.this, VerifyOTPActivity.class);
                    intent.putExtra("mobileNo", mobileNo);
                    // The OTP screen receives the whole parsed answer rather than single fields.
                    intent.putExtra("loginObj", loginParser);
                    startActivity(intent);
                } else {
                    Toast.makeText(LoginActivity.this, "Error...", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, "Error in login.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
