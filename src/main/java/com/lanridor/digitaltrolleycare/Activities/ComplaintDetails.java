/*
 * Shows one complaint fetched from the server. onCreate binds views and reads the token and
 * complaint id through setIds, then, when online, starts ComplaintDetailsAsync. Its background
 * step stores the first response line in mResponce, and onPostExecute on the UI thread parses that
 * field, attaches the status list adapter and calls setData to fill the texts and photo frames.
 * The fetch runs once per creation, and setIds must run before it, since the request URL, the
 * progress dialog and the list are all set up there. Tapping a photo opens ImageDetail with that
 * photo's URL.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Adapter.ComplaintDetailsAdapter;
import com.lanridor.digitaltrolleycare.Parser.MyComplaintDetailsParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class ComplaintDetails extends BaseActivity {
    private TextView txtDescription,txtMachineName,txtMachineDesc, date, orderId, status;
    private ImageView ivBack, imgComplaint1, imgComplaint2, imgComplaint3;
    private LinearLayout lytpic1, lytpic2, lytpic3;

    private String token, login_id, mResponce, complaintID;
    private ProgressDialog pDialog;
    private RecyclerView rvComplaintStatus;
    private MyComplaintDetailsParser myComplaintsParser;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.complaint_details);
        // Must come before the task: it sets token, complaintID, pDialog and rvComplaintStatus,
        // which the request and onPostExecute use.
        setIds();
        // When offline no request is made, so the layout keeps its default texts and setData never
        // runs.
        if (CommonMethod.isOnline(ComplaintDetails.this)) {
            new ComplaintDetails.ComplaintDetailsAsync().execute();
        } else {
            Toast.makeText(ComplaintDetails.this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Called only from onPostExecute after a parse with status 200, so myComplaintsParser is
     * filled here. Each label adds a fixed prefix to a complaint_detail value.
     */
    private void setData() {
        orderId.setText("Complaint No: "+myComplaintsParser.data.complaint_detail.complaint_id);
        status.setText("Status: "+myComplaintsParser.data.complaint_detail.complaint_status);
        date.setText(myComplaintsParser.data.complaint_detail.complaint_date);
        txtMachineDesc.setText("Complaint Remark: "+myComplaintsParser.data.complaint_detail.complaint_remark);
        // Joins name and QR code, e.g. machine_name "Lift A" and machine_qr_code "Q7" give "Lift A
        // ( Q7 )".
        txtMachineName.setText(myComplaintsParser.data.complaint_detail.machine_name+" ( "+myComplaintsParser.data.complaint_detail.machine_qr_code +" )");

        // Each photo is handled on its own: an empty URL hides its frame, and any other value
        // shows the frame and loads the image over the loading placeholder. With only photo 1 set,
        // one frame shows and the other two are gone.
        if (myComplaintsParser.data.complaint_detail.complaint_photo_1.equalsIgnoreCase("")){
            lytpic1.setVisibility(View.GONE);
        }else {
            lytpic1.setVisibility(View.VISIBLE);
            Picasso.with(ComplaintDetails.this).load(myComplaintsParser.data.complaint_detail.complaint_photo_1)
                    .placeholder(R.drawable.loading).into(imgComplaint1);
        }
        if (myComplaintsParser.data.complaint_detail.complaint_photo_2.equalsIgnoreCase("")){
            lytpic2.setVisibility(View.GONE);
        }else {
            lytpic2.setVisibility(View.VISIBLE);
            Picasso.with(ComplaintDetails.this).load(myComplaintsParser.data.complaint_detail.complaint_photo_2)
                    .placeholder(R.drawable.loading).into(imgComplaint2);
        }
        if (myComplaintsParser.data.complaint_detail.complaint_photo_3.equalsIgnoreCase("")){
            lytpic3.setVisibility(View.GONE);
        }else {
            lytpic3.setVisibility(View.VISIBLE);

            Picasso.with(ComplaintDetails.this).load(myComplaintsParser.data.complaint_detail.complaint_photo_3)
                    .placeholder(R.drawable.loading).into(imgComplaint3);
        }

        // The listeners read the photo URL from myComplaintsParser when tapped, not when set, so
        // they pass whatever the latest parse holds.
        imgComplaint1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComplaintDetails.this,ImageDetail.class);
                // ImageDetail loads the image from this "img" extra.
                intent.putExtra("img", myComplaintsParser.data.complaint_detail.complaint_photo_1);
                startActivity(intent);
            }
        });

        imgComplaint2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComplaintDetails.this,ImageDetail.class);
                intent.putExtra("img", myComplaintsParser.data.complaint_detail.complaint_photo_2);
                startActivity(intent);
            }
        });

        imgComplaint3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComplaintDetails.this,ImageDetail.class);
                intent.putExtra("img", myComplaintsParser.data.complaint_detail.complaint_photo_3);
                startActivity(intent);
            }
        });


    }

    /**
     * Binds the views and prepares everything the fetch needs. It reads the stored token and the
     * intent once, so later changes to either are not seen by this screen.
     */
    private void setIds() {
        ivBack = findViewById(R.id.ivBack);
        orderId = findViewById(R.id.orderId);
        status = findViewById(R.id.status);
        date = findViewById(R.id.date);
        txtMachineName = findViewById(R.id.txtMachineName);
        txtMachineDesc = findViewById(R.id.txtMachineDesc);
        txtDescription = findViewById(R.id.txtDescription);
        imgComplaint1 = findViewById(R.id.imgComplaint1);
        imgComplaint2 = findViewById(R.id.imgComplaint2);
        imgComplaint3 = findViewById(R.id.imgComplaint3);
        lytpic1 = findViewById(R.id.lytpic1);
        lytpic2 = findViewById(R.id.lytpic2);
        lytpic3 = findViewById(R.id.lytpic3);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
        // hides it on every outcome.
        pDialog = new ProgressDialog(ComplaintDetails.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The reads happen inside the connectDB/closeDB pair, and the token goes into the request
        // URL.
        prefManager.connectDB();
        token = prefManager.getString("token");
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        // The id comes from the "complaintID" extra. When the extra is absent this is null, and
        // string concatenation puts the text "null" into the request.
        complaintID = getIntent().getStringExtra("complaintID");

        rvComplaintStatus = findViewById(R.id.rvComplaintStatus);
        rvComplaintStatus.setLayoutManager(new LinearLayoutManager(ComplaintDetails.this));
        // The list does not take part in nested scrolling, so it does not scroll separately from
        // its parent.
        rvComplaintStatus.setNestedScrollingEnabled(false);
        // A new LinearLayoutManager is vertical by default, so the divider matches the list's
        // vertical layout.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvComplaintStatus.getContext(),
                new LinearLayoutManager(ComplaintDetails.this).getOrientation());
        rvComplaintStatus.addItemDecoration(dividerItemDecoration);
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
     * Runs on the background thread. It keeps only the first response line in mResponce. After an
     * IOException or an empty response, mResponce is null.
     */
    private String getComplaintDetails() {
        try {
            // token and complaintID are appended as they are, after BASE_URL and the
            // ComplaintDetails path.
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.ComplaintDetails + "token=" + token + "&complaint_id=" + complaintID);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("my_complaints_response" + mResponce);
                // The connection is closed on both the success and the failure path.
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

    /**
     * The result travels through the mResponce field, not the return value: doInBackground returns
     * null and onPostExecute ignores strFromDoInBg. AsyncTask makes writes from doInBackground
     * visible to onPostExecute, so the field is seen on the UI thread.
     */
    private class ComplaintDetailsAsync extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... args) {
            getComplaintDetails();
            return null;
        }

        /**
         * Runs on the UI thread before the background step, so the spinner is up while the request
         * is in flight.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            // Dismissed first, so the spinner closes whatever the parse result.
            hideProgressDialog();
            // A null, empty or unparsable answer gives null, so a failed request ends in the
            // "Error in complaints." toast instead of setData.
            myComplaintsParser = CommonMethod.fromJson(mResponce, MyComplaintDetailsParser.class);
            if (myComplaintsParser != null) {
                // Only status 200 fills the screen; any other status shows "No complaints found"
                // and leaves the views as the layout set them.
                if (myComplaintsParser.status == 200) {
                    // The adapter is given the whole parsed object and is attached before setData
                    // fills the header views.
                    ComplaintDetailsAdapter complaintDetailsAdapter = new ComplaintDetailsAdapter(ComplaintDetails.this, myComplaintsParser);
                    rvComplaintStatus.setAdapter(complaintDetailsAdapter);
                    setData();
                } else {
                    Toast.makeText(ComplaintDetails.this, "No complaints found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ComplaintDetails.this, "Error in complaints.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
