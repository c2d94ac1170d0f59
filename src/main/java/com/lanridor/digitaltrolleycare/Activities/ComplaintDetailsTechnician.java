/*
 * Shows one complaint to a technician and lets them move it on to a status change. setIds binds
 * views, reads the token and the complaint id, and prepares the dialog and list. onResume then
 * starts ComplaintDetailsAsync each time the screen comes to the front, so the details reload
 * after returning from ChangeStatusActivity. The background step writes the first response line to
 * mResponce, and onPostExecute parses it on the UI thread, replaces the list adapter and calls
 * setData. setData fills the customer, assignment and machine texts, the photo frames and the
 * status-change button. Photo taps open ImageDetail.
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

public class ComplaintDetailsTechnician extends BaseActivity {
    private TextView txtDescription,txtMachineName,txtMachineDesc, date, orderId, txtCompany,txtAddress,txtPersonName,txtContactNo ,status;
    private ImageView ivBack, imgComplaint1, imgComplaint2, imgComplaint3;
    private LinearLayout lytpic1, lytpic2, lytpic3;
    private TextView txtAssignDate, txtAssignRemark, txtAddComplaint;
    private String token, login_id, mResponce, complaintID;
    private ProgressDialog pDialog;
    private RecyclerView rvComplaintStatus;
    private MyComplaintDetailsParser myComplaintsParser;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.complaint_details_technician);
        // No fetch here: onResume always follows onCreate, so the first load happens there.
        setIds();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen sends a new request and builds a new
        // adapter. When offline, whatever was last shown stays on screen.
        if (CommonMethod.isOnline(ComplaintDetailsTechnician.this)) {
            new ComplaintDetailsTechnician.ComplaintDetailsAsync().execute();
        } else {
            Toast.makeText(ComplaintDetailsTechnician.this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called only from onPostExecute after status 200. Each text adds a fixed label to a
     * complaint_detail field, e.g. complaint_assign_remark "Belt worn" shows as "Assign Remark:
     * Belt worn".
     */
    private void setData() {
        orderId.setText("Complaint No: "+myComplaintsParser.data.complaint_detail.complaint_id);
        status.setText("Status: "+myComplaintsParser.data.complaint_detail.complaint_status);
        date.setText(myComplaintsParser.data.complaint_detail.complaint_date);
        txtAssignDate.setText("Assign Date: "+myComplaintsParser.data.complaint_detail.complaint_assign_date);
        txtAssignRemark.setText("Assign Remark: "+myComplaintsParser.data.complaint_detail.complaint_assign_remark);
        txtAddress.setText("Company Address: "+myComplaintsParser.data.complaint_detail.complaint_address);
        txtCompany.setText("Company Name: "+myComplaintsParser.data.complaint_detail.customer_company);
        txtPersonName.setText("Contact Person: "+myComplaintsParser.data.complaint_detail.complaint_added_by_name);
        txtContactNo.setText("Contact Person No: "+myComplaintsParser.data.complaint_detail.complaint_added_by_contact_no);

        txtMachineDesc.setText("Complaint Remark: "+myComplaintsParser.data.complaint_detail.complaint_remark);
        // Joins name and QR code, e.g. "Lift A" and "Q7" give "Lift A ( Q7 )".
        txtMachineName.setText(myComplaintsParser.data.complaint_detail.machine_name+" ( "+myComplaintsParser.data.complaint_detail.machine_qr_code +" )");

        // The status-change button is hidden only for status "closed", matched ignoring case, so
        // "Closed" hides it too. Any other status, including an empty one, shows it. Because the
        // screen reloads on resume, a status changed elsewhere takes effect on return.
        if (myComplaintsParser.data.complaint_detail.complaint_status.equalsIgnoreCase("closed")){
            txtAddComplaint.setVisibility(View.GONE);
        }else {
            txtAddComplaint.setVisibility(View.VISIBLE);
        }

        // An empty URL hides that photo's frame; otherwise the frame shows and the image loads
        // over the loading placeholder. The three photos are handled independently.
        if (myComplaintsParser.data.complaint_detail.complaint_photo_1.equalsIgnoreCase("")){
            lytpic1.setVisibility(View.GONE);
        }else {
            lytpic1.setVisibility(View.VISIBLE);
            Picasso.with(ComplaintDetailsTechnician.this).load(myComplaintsParser.data.complaint_detail.complaint_photo_1)
                    .placeholder(R.drawable.loading).into(imgComplaint1);
        }
        if (myComplaintsParser.data.complaint_detail.complaint_photo_2.equalsIgnoreCase("")){
            lytpic2.setVisibility(View.GONE);
        }else {
            lytpic2.setVisibility(View.VISIBLE);
            Picasso.with(ComplaintDetailsTechnician.this).load(myComplaintsParser.data.complaint_detail.complaint_photo_2)
                    .placeholder(R.drawable.loading).into(imgComplaint2);
        }
        if (myComplaintsParser.data.complaint_detail.complaint_photo_3.equalsIgnoreCase("")){
            lytpic3.setVisibility(View.GONE);
        }else {
            lytpic3.setVisibility(View.VISIBLE);

            Picasso.with(ComplaintDetailsTechnician.this).load(myComplaintsParser.data.complaint_detail.complaint_photo_3)
                    .placeholder(R.drawable.loading).into(imgComplaint3);
        }

        // The URL is read from myComplaintsParser at tap time, so after a reload the listener
        // opens the newest photo.
        imgComplaint1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComplaintDetailsTechnician.this,ImageDetail.class);
                intent.putExtra("img", myComplaintsParser.data.complaint_detail.complaint_photo_1);
                startActivity(intent);
            }
        });

        imgComplaint2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComplaintDetailsTechnician.this,ImageDetail.class);
                intent.putExtra("img", myComplaintsParser.data.complaint_detail.complaint_photo_2);
                startActivity(intent);
            }
        });

        imgComplaint3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComplaintDetailsTechnician.this,ImageDetail.class);
                intent.putExtra("img", myComplaintsParser.data.complaint_detail.complaint_photo_3);
                startActivity(intent);
            }
        });

        // Sends seven complaint_detail fields as extras, read from the parse current at tap time.
        // setData hides this button for a closed status, so it can be tapped only while the
        // complaint is not closed.
        txtAddComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComplaintDetailsTechnician.this,ChangeStatusActivity.class);
                intent.putExtra("complaint_id", myComplaintsParser.data.complaint_detail.complaint_id);
                intent.putExtra("qr_code", myComplaintsParser.data.complaint_detail.machine_qr_code);
                intent.putExtra("description", myComplaintsParser.data.complaint_detail.complaint_remark);
                intent.putExtra("last_complaint_date", myComplaintsParser.data.complaint_detail.last_updated_date);
                intent.putExtra("machine_name", myComplaintsParser.data.complaint_detail.machine_name);
                intent.putExtra("complaint_assign_d_id", myComplaintsParser.data.complaint_detail.complaint_assign_d_id);
                intent.putExtra("complaint_date", myComplaintsParser.data.complaint_detail.complaint_date);
                startActivity(intent);
            }
        });


    }

    /**
     * Binds the views and sets up the state each fetch uses. It runs once from onCreate, so token
     * and complaintID stay fixed across the reloads in onResume.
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

        txtAssignDate = findViewById(R.id.txtAssignDate);
        txtAssignRemark = findViewById(R.id.txtAssignRemark);
        txtCompany = findViewById(R.id.txtCompany);
        txtAddress = findViewById(R.id.txtAddress);
        txtPersonName = findViewById(R.id.txtPersonName);
        txtContactNo = findViewById(R.id.txtContactNo);

        lytpic1 = findViewById(R.id.lytpic1);
        lytpic2 = findViewById(R.id.lytpic2);
        lytpic3 = findViewById(R.id.lytpic3);

        // This is the button that opens ChangeStatusActivity; setData decides whether it shows.
        txtAddComplaint = findViewById(R.id.txtAddComplaint);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Not cancelable, so the user cannot dismiss it during a request; onPostExecute always
        // hides it.
        pDialog = new ProgressDialog(ComplaintDetailsTechnician.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The token read here goes into every request URL this screen sends.
        prefManager.connectDB();
        token = prefManager.getString("token");
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        // Taken from the "complaintID" extra. If the extra is absent this is null, and
        // concatenation writes "null" into the URL.
        complaintID = getIntent().getStringExtra("complaintID");

        rvComplaintStatus = findViewById(R.id.rvComplaintStatus);
        rvComplaintStatus.setLayoutManager(new LinearLayoutManager(ComplaintDetailsTechnician.this));
        // The list does not take part in nested scrolling, so it does not scroll apart from its
        // parent.
        rvComplaintStatus.setNestedScrollingEnabled(false);
        // A fresh LinearLayoutManager is vertical by default, matching the list's own manager.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvComplaintStatus.getContext(),
                new LinearLayoutManager(ComplaintDetailsTechnician.this).getOrientation());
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
     * Runs on the background thread and keeps only the first response line. After an IOException
     * or an empty response, mResponce is null, so the previous resume's body is not shown again.
     */
    private String getComplaintDetails() {
        try {
            // token and complaintID are appended unchanged, after BASE_URL and the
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
     * The body travels through mResponce rather than the return value: doInBackground returns null
     * and onPostExecute ignores strFromDoInBg. A new instance is made on each resume, since an
     * AsyncTask can execute only once.
     */
    private class ComplaintDetailsAsync extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... args) {
            getComplaintDetails();
            return null;
        }

        /**
         * Shows the spinner on the UI thread before the request starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            // Dismissed before parsing, so the spinner closes on every outcome.
            hideProgressDialog();
            // A null, empty or unparsable answer gives null, so a request that did not succeed ends
            // in the "Error in complaints." toast.
            myComplaintsParser = CommonMethod.fromJson(mResponce, MyComplaintDetailsParser.class);
            if (myComplaintsParser != null) {
                // Only status 200 refreshes the screen; any other status shows "No complaints
                // found" and leaves earlier data in place.
                if (myComplaintsParser.status == 200) {
                    // A new adapter built from the whole parsed object replaces the previous one
                    // on each reload.
                    ComplaintDetailsAdapter complaintDetailsAdapter = new ComplaintDetailsAdapter(ComplaintDetailsTechnician.this, myComplaintsParser);
                    rvComplaintStatus.setAdapter(complaintDetailsAdapter);
                    setData();
                } else {
                    Toast.makeText(ComplaintDetailsTechnician.this, "No complaints found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ComplaintDetailsTechnician.this, "Error in complaints.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
