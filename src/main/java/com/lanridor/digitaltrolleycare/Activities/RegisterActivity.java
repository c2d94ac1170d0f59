/*
 * Registers a user who arrived from the login flow, then opens the dashboard. onCreate reads the
 * FCM token, location, token and login id from prefManager, binds the views and, when online,
 * fetches a company list with Volley. The ids and names from that list fill two lists in step, and
 * the names back the spinner. The register button checks the fields and starts RegisterAsync,
 * which posts the form through HttpUtility on a worker thread and leaves the reply in mResponce.
 * onPostExecute parses that shared field, stores the profile in prefManager and opens
 * DashboardActivity, so registration needs the company request to have filled companyIdList first.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanridor.digitaltrolleycare.Parser.CompanyNameParser;
import com.lanridor.digitaltrolleycare.Parser.LoginParser;
import com.lanridor.digitaltrolleycare.Parser.RegisterParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

    /**
     * Raw reply body, written by register() on the worker thread and read by onPostExecute on the
     * UI thread. It is reset to null when no line was read or the request threw.
     */
    private String mResponce;
    private ProgressDialog pDialog;
    private Button btnRegister;
    private EditText edtName, edtEmail, edtMobile, edtCompanyName, edtCompanyAddress;
    /**
     * FCM_Token and latLong come from prefManager in onCreate and are sent with the registration
     * as fcm_id and location.
     */
    private String mobileNo, FCM_Token, latLong;
    private RegisterParser registerParser;
    private ImageView ivBack;
    /**
     * Comes from the "loginObj" intent extra. It supplies the locked mobile number and the token
     * saved after a successful registration.
     */
    private LoginParser loginParser;
    private RelativeLayout lyt_company_name;
    private Spinner spinner_companyName;
    private String selecteditem;
    /**
     * Parallel to companyIdList. Both are replaced with new lists on each company reply.
     */
    private ArrayList<String> companyNameList;
    private CompanyNameParser companyNameParser;
    private String token;
    private ArrayList<String> companyIdList;
    private String companyId;

    private String companyname;
    private String loginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().hide();
        // Reads happen between connectDB and closeDB. The same pairing wraps the profile writes
        // after registration.
        prefManager.connectDB();
        FCM_Token = prefManager.getString("FCM_TOKEN");
        latLong = prefManager.getString("latLong");
        token = prefManager.getString("token");
        loginId = prefManager.getString("login_id");
        prefManager.closeDB();
        // getIds also starts the company request, and pDialog is only created after it. On that
        // first call showProgressDialog finds pDialog null and shows nothing, while the later
        // hideProgressDialog in the reply finds it set.
        getIds();
        pDialog = new ProgressDialog(RegisterActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mobileNo = getIntent().getStringExtra("mobileNo");
        // The previous screen must pass a LoginParser under "loginObj", because its data field is
        // dereferenced on the next line.
        loginParser = (LoginParser) getIntent().getSerializableExtra("loginObj");
        // Appending "" turns the value into a string, so a null mobile_no is displayed as the text
        // "null".
        edtMobile.setText(loginParser.data.mobile_no + "");
        // The field is locked, so the number sent with the registration is the one that came from
        // login.
        edtMobile.setEnabled(false);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first empty field, so only one toast
                // appears. The company is taken from the spinner, not from a text field, and must
                // be chosen from a loaded company list.
                if (edtName.getText().toString().equals("")) {
                    Toast.makeText(RegisterActivity.this, "Please enter name.", Toast.LENGTH_SHORT).show();
                } else if (edtEmail.getText().toString().equals("")) {
                    Toast.makeText(RegisterActivity.this, "Please enter email.", Toast.LENGTH_SHORT).show();
                } else if (edtMobile.getText().toString().equals("")) {
                    Toast.makeText(RegisterActivity.this, "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                } else if (edtCompanyAddress.getText().toString().equals("")) {
                    Toast.makeText(RegisterActivity.this, "Please enter address.", Toast.LENGTH_SHORT).show();
                } else if (spinner_companyName.getSelectedItem() == null) {
                    Toast.makeText(RegisterActivity.this, "Please select company.", Toast.LENGTH_SHORT).show();
                } else {
                    // Connectivity is checked again at click time because it may have changed
                    // since onCreate.
                    if (CommonMethod.isOnline(RegisterActivity.this)) {
                        new RegisterAsync().execute();
                    } else {
                        Toast.makeText(RegisterActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getIds() {
        btnRegister = findViewById(R.id.btnRegister);
        edtName = findViewById(R.id.edtName);
        edtEmail = findViewById(R.id.edtEmail);
        edtMobile = findViewById(R.id.edtMobile);
        edtCompanyName = findViewById(R.id.edtCompanyName);
        edtCompanyAddress = findViewById(R.id.edtCompanyAddress);
        ivBack = findViewById(R.id.ivBack);
        lyt_company_name = findViewById(R.id.lyt_company_name);
        spinner_companyName = findViewById(R.id.spinner_companyName);


        // When offline at start, no adapter is ever set on the spinner. Every register attempt
        // then stops at the company check until the activity is opened again.
        if (CommonMethod.isOnline(RegisterActivity.this)) {
            CompanyNameApiCall();
        } else {
            Toast.makeText(RegisterActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }


    }

    private void CompanyNameApiCall() {

        showProgressDialog();

        StringRequest stringRequest;
        // token and loginId are appended unencoded, so the URL is Constants.CompanyName followed
        // by "token=…&login_id=…".
        stringRequest = new StringRequest(Request.Method.GET, Constants.CompanyName + "token=" + token + "&" + "login_id=" + loginId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RegisterActivity", response);
                        // A reply that does not parse leaves companyNameParser null. The check
                        // below then sends it to the "Company not available" branch.
                        companyNameParser = CommonMethod.fromJson(response, CompanyNameParser.class);
                        // Ids and names are filled in step. Spinner position i maps to
                        // companyIdList[i], and register() depends on that.
                        companyIdList = new ArrayList<>();
                        companyNameList = new ArrayList<>();
                        // Only status 200 fills the spinner. Any other status, or an answer that
                        // does not parse, leaves both lists empty.
                        if (companyNameParser != null && companyNameParser.status == 200) {
                            for (int i = 0; i < companyNameParser.data.company_list.size(); i++) {
                                companyIdList.add(companyNameParser.data.company_list.get(i).company_id);
                                companyNameList.add(companyNameParser.data.company_list.get(i).company_name);
                            }

                            // The dialog is dismissed after both lists are built and before the
                            // adapter is attached.
                            hideProgressDialog();

                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(RegisterActivity.this,
                                    android.R.layout.simple_dropdown_item_1line, companyNameList);
                            spinner_companyName.setAdapter(spinnerArrayAdapter);
                        } else {
                            Toast.makeText(RegisterActivity.this, "Company not available", Toast.LENGTH_SHORT).show();
                            hideProgressDialog();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast shows the VolleyError's string form directly.
                        Toast.makeText(RegisterActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                        Log.d("RegisterActivity", error.toString());
                        hideProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        // A new queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // DefaultRetryPolicy arguments are initial timeout 0 ms, one retry, and backoff multiplier
        // 1.
        requestQueue.add(stringRequest).setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));


    }


    /**
     * Guarded because the first company request runs before pDialog is assigned.
     */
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
     * onPreExecute shows the dialog on the UI thread and doInBackground runs register(). The reply
     * reaches onPostExecute only through the mResponce field, not through the task result.
     */
    private class RegisterAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // register()'s return value is dropped. onPostExecute reads mResponce instead.
            register();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog();
            // Parses the field that register() left behind. It is null after a failed or empty
            // request.
            registerParser = CommonMethod.fromJson(mResponce, RegisterParser.class);
            if (registerParser != null) {
                // Only status 200 counts as success. Any other parsed status is reported as
                // already registered.
                if (registerParser.status == 200) {
                    prefManager.connectDB();
                    prefManager.setBoolean("isLogin", true);
                    prefManager.setString("name", registerParser.data.name);
                    prefManager.setString("mobileNo", registerParser.data.mobile_no);
                    prefManager.setString("address", registerParser.data.address);
                    prefManager.setString("email", registerParser.data.email_id);
                    prefManager.setString("login_id", registerParser.data.login_id);
                    prefManager.setString("company_name", registerParser.data.company_name);
                    prefManager.setString("fcm_id", registerParser.data.fcm_id);
                    // The session token comes from the login reply, not the registration reply.
                    prefManager.setString("token", loginParser.data.token);
                    // The value read under "latLong" is stored again under the "location" key.
                    prefManager.setString("location", latLong);
                    prefManager.closeDB();
                    Intent intent = new Intent(RegisterActivity.this, DashboardActivity.class);
                    // The registration reply is passed under the same "loginObj" key this screen
                    // read its own LoginParser from.
                    intent.putExtra("loginObj", registerParser);
                    intent.putExtra("isRegister", true);
                    startActivity(intent);
                    // finish() removes the registration screen, so going back from the dashboard
                    // does not return here.
                    finish();
                } else {
                    Toast.makeText(RegisterActivity.this, "Already Register.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegisterActivity.this, "Error in Register.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the AsyncTask worker thread. It needs companyIdList filled by the company request,
     * and the spinner position indexes straight into it.
     */
    private String register() {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("company_id", companyIdList.get(spinner_companyName.getSelectedItemPosition()));
            params.put("name", edtName.getText().toString());
            params.put("mobile_no", edtMobile.getText().toString());
            params.put("email_id", edtEmail.getText().toString());
            params.put("address", edtCompanyAddress.getText().toString());
            params.put("fcm_id", FCM_Token);
            params.put("location", latLong);
            System.out.println("parametre" + params.toString());
            // The endpoint is the three constants joined in order, and the form fields are sent as
            // the POST parameters.
            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.Login + Constants.Register, params);
            // Only the first line of the reply is kept. For a two-line body, the second line is
            // ignored.
            String[] responce = HttpUtility.readMultipleLinesRespone();
            if (responce.length > 0) {
                mResponce = responce[0];
                System.out.println("Register_response" + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("register_exception: " + e.getMessage());
        }
        // Reached after an IOException or an empty reply. Resetting the field keeps a body from an
        // earlier attempt from being parsed again as this attempt's result.
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;
    }


}
