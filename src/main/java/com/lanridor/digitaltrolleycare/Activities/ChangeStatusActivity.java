/*
 * Screen where a worker records work done on an assigned complaint and sends it to the server.
 * onCreate reads session values from prefManager and complaint details from the launching Intent,
 * fills the header views, and starts GetWorkAsynch, which loads the work statuses into spStatus.
 * Submit checks the form and runs AddComplaintAsync, which posts the work details and closes the
 * screen when the server answers with status 200. Both tasks pass the raw server reply through the
 * shared mResponce field and share one progress dialog. PhotoPicker owns the three photo views,
 * and onActivityResult forwards picker results to it so its file names can be posted.
 */
package com.lanridor.digitaltrolleycare.Activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanridor.digitaltrolleycare.Parser.AddComplaintParser;
import com.lanridor.digitaltrolleycare.Parser.WorkParser;
import com.lanridor.digitaltrolleycare.Parser.XMLParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;
import com.lanridor.digitaltrolleycare.Utils.PhotoPicker;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ChangeStatusActivity extends BaseActivity {
    private ProgressDialog pDialog;

    private String token, login_id;
    /**
     * Last raw server reply. The background methods write it and each task's onPostExecute parses
     * it, because doInBackground always returns null and the result parameter is never used.
     */
    private String mResponce;
    private IntentIntegrator qrScan;

    private XMLParser xmlParser;
    private ImageView imgPhoto, ivBack;

    private ImageView imgPhoto1;

    private ImageView imgPhoto2;

    private ImageView ivlogout;
    private EditText edtCustomerFirstName;
    private String name;

    private Calendar dateCalendar;
    private DatePickerDialog dateDialog;
    /**
     * Fixed once in onCreate and sent as work_date, so it stays the creation-day date however long
     * the screen stays open.
     */
    private String currentDate;
    private ImageView imgQrAadhar;
    private EditText edttime;
    private Spinner spComplaintType, spStatus;
    private String[] complaintType;
    private EditText edtDescription;
    private Button btnSubmit;
    private String qr_code, description, last_complaint_date, machine_name, complaint_id, complaint_assign_d_id,
            complaint_date;
    private TextView txtQrCode, txtDesc, txtAssetCode, Machine_name, txtComplaintNo, txtComplaintDate;
    private AddComplaintParser addComplaintParser;
    private WorkParser workParser;
    /**
     * Location read from preferences at creation and sent unchanged as the location field.
     */
    private String latLong;
    private static final int PERMISSION_REQUEST_CODE = 200;
    private PhotoPicker photoPicker;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_complaint_status);
        getSupportActionBar().hide();
        // Must run before setData and the adapter and listener setup below, which all use these
        // views.
        getIds();

        dateCalendar = Calendar.getInstance();
        currentDate = CommonMethod.getDate(String.valueOf(dateCalendar.getTimeInMillis()));

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The database is opened only for these three reads and closed right after.
        prefManager.connectDB();
        token = prefManager.getString("token");
        login_id = prefManager.getString("login_id");
        latLong = prefManager.getString("latLong");
        prefManager.closeDB();

        Intent intent = getIntent();
        complaint_id = intent.getStringExtra("complaint_id");
        qr_code = intent.getStringExtra("qr_code");
        description = intent.getStringExtra("description");
        last_complaint_date = intent.getStringExtra("last_complaint_date");
        machine_name = intent.getStringExtra("machine_name");
        complaint_assign_d_id = intent.getStringExtra("complaint_assign_d_id");
        complaint_date = intent.getStringExtra("complaint_date");
        // Missing extras are concatenated as the text "null", so a missing complaint_id shows as
        // "Complaint No.null".
        setData();
        complaintType = getResources().getStringArray(R.array.complaintType);


        ArrayAdapter adapter = new ArrayAdapter(ChangeStatusActivity.this, android.R.layout.simple_spinner_dropdown_item, complaintType);
        spComplaintType.setAdapter(adapter);

        // The permission request is asynchronous and does not delay the status fetch below.
        if (!checkPermission()) {
            requestPermission();
        }
        // When offline, spStatus keeps no adapter, so its selected item stays null and submit is
        // refused with "Please select status."
        if (CommonMethod.isOnline(ChangeStatusActivity.this)) {
            new GetWorkAsynch().execute();
        } else
            Toast.makeText(ChangeStatusActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();

        // Created only after getIds, because it needs the three photo views, and before any
        // activity result can reach onActivityResult.
        photoPicker = new PhotoPicker(this, imgPhoto, imgPhoto1, imgPhoto2);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure. Only photo slot 0 is
                // required; slots 1 and 2 may have empty names.
                if (edtDescription.getText().toString().equals("")) {
                    Toast.makeText(ChangeStatusActivity.this, "Please enter description.", Toast.LENGTH_SHORT).show();
                } else if (edttime.getText().toString().equals("")) {
                    Toast.makeText(ChangeStatusActivity.this, "Please enter time taken for work.", Toast.LENGTH_SHORT).show();

                } else if (photoPicker.getName(0).equals("")) {
                    Toast.makeText(ChangeStatusActivity.this, "Please upload photo.", Toast.LENGTH_SHORT).show();
                } else if (spStatus.getSelectedItem() == null) {
                    // The work status list did not load, so there is no status to send.
                    Toast.makeText(ChangeStatusActivity.this, "Please select status.", Toast.LENGTH_SHORT).show();
                } else {
                    // Connectivity is checked again at submit time because it may have changed
                    // since onCreate.
                    if (CommonMethod.isOnline(ChangeStatusActivity.this)) {
                        new AddComplaintAsync().execute();
                    } else
                        Toast.makeText(ChangeStatusActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void setData() {
        txtQrCode.setText("QR Code: " + qr_code);
        txtDesc.setText("" + description);
        txtAssetCode.setText("Last work date: " + last_complaint_date);
        // The text is set but the view is hidden, so the last work date is never shown.
        txtAssetCode.setVisibility(View.GONE);
        Machine_name.setText(machine_name + "");
        txtComplaintNo.setText("Complaint No." + complaint_id);
        txtComplaintDate.setText("" + complaint_date);
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // When the system says a rationale is due, only the toast is shown and no request dialog
        // appears, so the user must grant the permission in settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(ChangeStatusActivity.this, "Write External Storage permission allows us to do store " +
                    "images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded regardless of request code; PhotoPicker decides which results
        // are its own.
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    private void getIds() {
        imgQrAadhar = findViewById(R.id.imgQrAadhar);
        edttime = findViewById(R.id.edttime);

        imgPhoto = findViewById(R.id.imgPhoto);
        imgPhoto1 = findViewById(R.id.imgPhoto1);
        imgPhoto2 = findViewById(R.id.imgPhoto2);
        ivBack = findViewById(R.id.ivBack);
        txtQrCode = findViewById(R.id.txtQrCode);
        txtDesc = findViewById(R.id.txtDesc);
        txtAssetCode = findViewById(R.id.txtAssetCode);
        Machine_name = findViewById(R.id.Machine_name);
        spStatus = findViewById(R.id.spStatus);
        spComplaintType = findViewById(R.id.spComplaintType);
        edtDescription = findViewById(R.id.edtDescription);
        btnSubmit = findViewById(R.id.btnSubmit);
        txtComplaintNo = findViewById(R.id.txtComplaintNo);
        txtComplaintDate = findViewById(R.id.txtComplaintDate);

    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * pDialog is created in onCreate, so the null checks only matter if a task callback runs
     * before that.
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
     * Runs on the background thread. It returns and stores the first line of the reply, or null
     * when the request throws IOException or the reply has no lines.
     */
    private String addComplaint() {

        HashMap<String, String> param = new HashMap<String, String>();
        try {
            param.put("token", token);
            param.put("complaint_id", complaint_id);
            param.put("complaint_assign_d_id", complaint_assign_d_id);
            param.put("login_id", login_id);
            param.put("work_date", currentDate);
            param.put("work_time_in_minutes", edttime.getText().toString());
            param.put("work_photo_1", photoPicker.getName(0));
            param.put("work_photo_2", photoPicker.getName(1));
            param.put("work_photo_3", photoPicker.getName(2));
            // Maps the spinner position back to an id. The adapter was built from this same list
            // in the same order, so index 2 in the spinner is entry 2 here. A non-null selection
            // means the adapter exists, which happens only after workParser loaded with status
            // 200.
            param.put("work_status_id", workParser.data.work_status_list.get(spStatus.getSelectedItemPosition()).work_status_id);

            param.put("work_remark", edtDescription.getText().toString());
            param.put("location", latLong);


            // Sends the map as a POST to the work-details endpoint; only the first line of the
            // reply is used.
            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.ADD_Work_Details, param);

            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("add_complaint_response" + mResponce);
                // The connection is closed on every path, before each return.
                HttpUtility.disconnect();
                return mResponce;
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("add_complaint_exception: " + ex.getMessage());
        }
        // Clearing the shared field keeps the earlier work-list reply from being parsed as the
        // result of a failed add.
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;

    }

    private class AddComplaintAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The return value is dropped; onPostExecute reads the reply from mResponce instead.
            addComplaint();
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
            // A null or unparseable reply gives the "Error in add" toast. Any status other than
            // 200 keeps the screen open so the user can retry.
            addComplaintParser = CommonMethod.fromJson(mResponce, AddComplaintParser.class);

            if (addComplaintParser != null) {
                if (addComplaintParser.status == 200) {
                    Toast.makeText(ChangeStatusActivity.this, "Complaint added successfully.", Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    Toast.makeText(ChangeStatusActivity.this, "Error While adding complaint", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(ChangeStatusActivity.this, "Error in add", Toast.LENGTH_SHORT).show();
        }
    }

    private String getWorkList() {
        try {
            // token and login_id are appended as a query string directly after the WorkList path.
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.WorkList + "token=" + token + "&login_id=" + login_id);
            String[] response = HttpUtility.readMultipleLinesRespone();

            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("machine_details_response" + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("machine_details_exception: " + ex.getMessage());
        }
        // On failure mResponce is not cleared, so it keeps any earlier value, which is null on the
        // first call.
        HttpUtility.disconnect();
        return mResponce;
    }

    private class GetWorkAsynch extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            getWorkList();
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
            // Parsed on the main thread after doInBackground has stored the reply in mResponce.
            workParser = CommonMethod.fromJson(mResponce, WorkParser.class);

            if (workParser != null) {

                if (workParser.status == 200) {
                    final List<String> work_type = new ArrayList<>();
                    // Titles are added in list order so spinner positions match work_status_list
                    // indexes, which addComplaint relies on.
                    for (int i = 0; i < workParser.data.work_status_list.size(); i++) {
                        work_type.add(workParser.data.work_status_list.get(i).title);
                    }
                    ArrayAdapter adapter = new ArrayAdapter(
                            ChangeStatusActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, work_type);

                    spStatus.setAdapter(adapter);
                } else {
                    Toast.makeText(ChangeStatusActivity.this, "No Records Found", Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(ChangeStatusActivity.this, "No Response", Toast.LENGTH_SHORT).show();
        }
    }
}
