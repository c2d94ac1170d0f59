/*
 * Looks up complaints matching a scanned QR code and lists them. onCreate reads the token and
 * login id from prefManager, takes scanResult from the intent and, when online, starts
 * MyComplaintListAsync. getComplaintList sends the GET on the worker thread and leaves the first
 * reply line in mResponce. onPostExecute parses that field into MyComplaintsParser and hands it to
 * ComplaintAdapter. The RecyclerView is bound after the task starts, which still works because
 * onPostExecute runs later on the UI thread, after onCreate returns.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Adapter.ComplaintAdapter;
import com.lanridor.digitaltrolleycare.Parser.MyComplaintsParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;

import java.io.IOException;
import java.net.URLEncoder;

public class SearchComplaintsActivity extends BaseActivity {
    /**
     * mResponce is written by getComplaintList on the worker thread and read by onPostExecute on
     * the UI thread.
     */
    private String mResponce, token, login_id, latLong;
    private ProgressDialog pDialog;
    private MyComplaintsParser myComplaintsParser;
    private ImageView ivBack;
    private RecyclerView rvMyComplaints;
    /**
     * Must be present in the intent, because it is passed straight to URLEncoder.encode when
     * building the request.
     */
    public String scanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complaints);
        getSupportActionBar().hide();
        ivBack = findViewById(R.id.ivBack);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        prefManager.connectDB();
        token = prefManager.getString("token");
        login_id = prefManager.getString("login_id");
        latLong = prefManager.getString("latLong");
        prefManager.closeDB();
        scanResult = getIntent().getStringExtra("scanResult");
        // When offline no task runs, so the list stays empty apart from the toast.
        if (CommonMethod.isOnline(SearchComplaintsActivity.this)) {
            new MyComplaintListAsync().execute();
        } else {
            Toast.makeText(SearchComplaintsActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
        rvMyComplaints = findViewById(R.id.rvmoneyrelated);
        rvMyComplaints.setLayoutManager(new LinearLayoutManager(SearchComplaintsActivity.this));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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


    private class MyComplaintListAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The return value is dropped. onPostExecute reads mResponce instead.
            getComplaintList();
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
            myComplaintsParser = CommonMethod.fromJson(mResponce, MyComplaintsParser.class);
            if (myComplaintsParser != null) {
                // Only status 200 fills the list. Any other parsed status shows "No complaints
                // found".
                if (myComplaintsParser.status == 200) {
                    ComplaintAdapter adapter = new ComplaintAdapter(SearchComplaintsActivity.this, myComplaintsParser);
                    rvMyComplaints.setAdapter(adapter);
                } else {
                    Toast.makeText(SearchComplaintsActivity.this, "No complaints found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SearchComplaintsActivity.this, "Error in complaints.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String getComplaintList() {
        try {
            // The logged link leaves out the token and uses the unencoded code, so it can differ
            // from the URL actually requested.
            Log.e("link ",Constants.BASE_URL + Constants.SearchDetails + "login_id=" + login_id+"&qr_code="+ scanResult);
            // Only the QR code is UTF-8 URL-encoded. For example, a code containing "&" becomes
            // "%26", so it cannot split into another parameter. token and login_id are appended as
            // stored.
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.SearchDetails + "token=" + token + "&login_id=" + login_id+"&qr_code="+ URLEncoder.encode(scanResult, "UTF-8"));
            String[] response = HttpUtility.readMultipleLinesRespone();
            // Only the first line of the reply is used.
            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("my_complaints_response" + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("my_complaints_exception: " + e.getMessage());
        }
        // On failure mResponce is left unchanged. Because the task runs once per activity, it is
        // still null here.
        HttpUtility.disconnect();
        return mResponce;
    }
}
