/*
 * Shows the scanned machine's details from the MachineObject extra. The user enters a description
 * and can fill three photo slots through PhotoPicker. The complaint is then posted with the
 * session token, login id, the date and the stored location. Submit requires only a description
 * and a connection. AddComplaintAsync runs addComplaint off the main thread, which leaves the
 * first response line in mResponce for onPostExecute. Success closes the screen, and any failure
 * keeps the form filled for another attempt.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lanridor.digitaltrolleycare.Object.MachineObject;
import com.lanridor.digitaltrolleycare.Parser.AddComplaintParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;
import com.lanridor.digitaltrolleycare.Utils.PhotoPicker;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Reports a fault on the machine whose QR code was scanned (the "machineObj" extra): a description
 * and up to three photos, posted as a new complaint.
 */
public class NewComplaintActivity extends BaseActivity {

    private ProgressDialog pDialog;
    private String token, login_id, latLong, currentDate;
    private String mResponce;
    private MachineObject machineObject;
    private ImageView ivBack, imgPhoto, imgPhoto1, imgPhoto2;
    private TextView txtQrCode, txtDesc, txtAssetCode, Machine_name, txtLastComplaintDate;
    private Spinner spComplaintType;
    private EditText edtDescription;
    private Button btnSubmit;
    private PhotoPicker photoPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_complaint);
        getSupportActionBar().hide();
        getIds();

        // The date is taken once, when the screen opens, in yyyy-MM-dd form. Every submit from
        // this screen sends that same complaint_date.
        currentDate = CommonMethod.getDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        prefManager.connectDB();
        token = prefManager.getString("token");
        login_id = prefManager.getString("login_id");
        latLong = prefManager.getString("latLong");
        prefManager.closeDB();

        // The screen needs this extra: the fields below and the request body both read
        // machineObject, so without it the lines that follow throw.
        machineObject = (MachineObject) getIntent().getSerializableExtra("machineObj");
        Machine_name.setText(machineObject.machine_name + "");
        txtQrCode.setText("QR Code: " + machineObject.qr_code);
        txtDesc.setText("" + machineObject.description);
        txtAssetCode.setText("Asset Code: " + machineObject.asset_code);
        txtLastComplaintDate.setText("Last complaint date: " + machineObject.last_complaint_date);
        spComplaintType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.complaintType)));

        // The three slots are indices 0 to 2, sent as complaint_photo_1 to complaint_photo_3.
        // Their camera request codes are 100 to 102 and their crop codes 200 to 202.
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
                // Photos are optional, and an untouched slot is sent as an empty name. A
                // description made only of spaces passes this check.
                if (edtDescription.getText().toString().equals("")) {
                    Toast.makeText(NewComplaintActivity.this, "Please enter description.", Toast.LENGTH_SHORT).show();
                } else if (CommonMethod.isOnline(NewComplaintActivity.this)) {
                    new AddComplaintAsync().execute();
                } else {
                    Toast.makeText(NewComplaintActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the cropper never starts and the photo names stay empty.
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds every view field. onCreate calls it before any field is used.
     */
    private void getIds() {
        ivBack = findViewById(R.id.ivBack);
        imgPhoto = findViewById(R.id.imgPhoto);
        imgPhoto1 = findViewById(R.id.imgPhoto1);
        imgPhoto2 = findViewById(R.id.imgPhoto2);
        txtQrCode = findViewById(R.id.txtQrCode);
        txtDesc = findViewById(R.id.txtDesc);
        txtAssetCode = findViewById(R.id.txtAssetCode);
        Machine_name = findViewById(R.id.Machine_name);
        txtLastComplaintDate = findViewById(R.id.txtLastComplaintDate);
        spComplaintType = findViewById(R.id.spComplaintType);
        edtDescription = findViewById(R.id.edtDescription);
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    private String addComplaint() {
        HashMap<String, String> param = new HashMap<String, String>();
        try {
            param.put("token", token);
            param.put("login_id", login_id);
            // Both ids come from the scanned machine and link the complaint to that machine and
            // its customer.
            param.put("machine_id", machineObject.machine_id);
            param.put("customer_m_id", machineObject.customer_m_id);
            param.put("complaint_date", currentDate);
            param.put("complaint_remark", edtDescription.getText().toString());
            param.put("complaint_photo_1", photoPicker.getName(0));
            param.put("complaint_photo_2", photoPicker.getName(1));
            param.put("complaint_photo_3", photoPicker.getName(2));
            param.put("location", latLong);

            // HttpUtility URL-encodes these as form fields. Only the photo names are sent; the
            // files went by FTP when they were cropped.
            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.ADD_Complaint, param);
            String[] response = HttpUtility.readMultipleLinesRespone();
            // Only the first line is kept. An empty body or an IOException leaves mResponce null.
            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("add_complaint_response" + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("add_complaint_exception: " + ex.getMessage());
        }
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;
    }

    private class AddComplaintAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            addComplaint();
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
            // A null parser (no answer, or not JSON) gives "Error in add". A parsed status other
            // than 200 gives the other error toast.
            AddComplaintParser addComplaintParser = CommonMethod.fromJson(mResponce, AddComplaintParser.class);
            if (addComplaintParser != null) {
                if (addComplaintParser.status == 200) {
                    Toast.makeText(NewComplaintActivity.this, "Complaint added successfully.", Toast.LENGTH_SHORT).show();
                    // finish returns to the screen that launched this one.
                    finish();
                } else
                    Toast.makeText(NewComplaintActivity.this, "Error While adding complaint", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(NewComplaintActivity.this, "Error in add", Toast.LENGTH_SHORT).show();
        }
    }
}
