/*
 * Shows the complaints assigned to the signed-in technician. onCreate reads token and login_id
 * through prefManager, which comes from BaseActivity, and sets up the RecyclerView. Each time the
 * screen resumes and the device is online, onResume starts MyComplaintListAsync. The task's
 * background step calls getComplaintList, which stores the body in the shared field mResponce.
 * onPostExecute then parses that field instead of the task's own result, and it installs the
 * adapter from complaintAdapter only when the status is 200. complaintsEndpoint and
 * complaintAdapter are protected and overridable, so a subclass can change the endpoint and the
 * row adapter without touching the loading flow.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Adapter.Complaint_TechnicianAdapter;
import com.lanridor.digitaltrolleycare.Parser.MyComplaintsParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;

import java.io.IOException;

public class MyComplaintsActivityTechnician extends BaseActivity {

    private RecyclerView rvMyComplaints;
    private MyComplaintsParser myComplaintsParser;
    private ImageView ivBack;
    private TextView txtToolbarName;
    private ProgressDialog pDialog;
    private String mResponce;
    private String login_id, token, latLong;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_complaints);
        getSupportActionBar().hide();
        ivBack = findViewById(R.id.ivBack);
        txtToolbarName = findViewById(R.id.txtToolbarName);
        txtToolbarName.setText("My Complaints");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The three preference reads sit between connectDB and closeDB, so any new key read here
        // belongs inside that bracket too.
        prefManager.connectDB();
        token = prefManager.getString("token");
        login_id = prefManager.getString("login_id");
        latLong = prefManager.getString("latLong");
        prefManager.closeDB();
        rvMyComplaints = findViewById(R.id.rvmoneyrelated);
        rvMyComplaints.setLayoutManager(new LinearLayoutManager(this));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showProgressDialog() {

        if (pDialog != null)
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog != null)
            pDialog.dismiss();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading happens in onResume rather than onCreate, so the list is fetched again whenever
        // the screen comes back to the foreground, for example after another screen closes.
        if (CommonMethod.isOnline(this)) {
            new MyComplaintListAsync().execute();
        } else {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /** The endpoint that lists this user's complaints: those assigned to the technician. */
    protected String complaintsEndpoint() {
        return Constants.Employee_complaints;
    }

    protected RecyclerView.Adapter<?> complaintAdapter(MyComplaintsParser parser) {
        return new Complaint_TechnicianAdapter(this, parser);
    }

    /**
     * Runs on the background thread. Only the first line of the response body is kept as the JSON.
     * An empty body or an IOException leaves mResponce null.
     */
    private String getComplaintList() {
        try {
            // "token=" is appended straight after the endpoint string, so any '?' or '&' separator
            // has to come from the endpoint itself.
            HttpUtility.sendGetRequest(Constants.BASE_URL + complaintsEndpoint() + "token=" + token + "&login_id=" + login_id);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("my_complaints_response" + mResponce);
                // The connection is disconnected on both exits, after a successful read and after
                // an empty or failed one.
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("my_complaints_exception: " + e.getMessage());
        }
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;
    }

    private class MyComplaintListAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The return value is ignored. AsyncTask runs onPostExecute on the UI thread after
            // doInBackground finishes, which is how the value written to mResponce here reaches
            // it.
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
                // Any status other than 200, for example 404, is reported as "No complaints
                // found". A null parser gets the generic error toast instead.
                if (myComplaintsParser.status == 200) {
                    // A fresh adapter is set on every successful resume and replaces the previous
                    // one.
                    rvMyComplaints.setAdapter(complaintAdapter(myComplaintsParser));
                } else {
                    Toast.makeText(MyComplaintsActivityTechnician.this, "No complaints found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MyComplaintsActivityTechnician.this, "Error in complaints.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
