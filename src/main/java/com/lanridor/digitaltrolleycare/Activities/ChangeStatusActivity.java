package com.lanridor.digitaltrolleycare.Activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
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
import androidx.core.content.FileProvider;

import com.lanridor.digitaltrolleycare.Parser.AddComplaintParser;
import com.lanridor.digitaltrolleycare.Parser.WorkParser;
import com.lanridor.digitaltrolleycare.Parser.XMLParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.theartofdev.edmodo.cropper.CropImage;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ChangeStatusActivity extends BaseActivity {
    private ProgressDialog pDialog;

    private String token, login_id;
    private String mResponce;
    private IntentIntegrator qrScan;

    private XMLParser xmlParser;
    private ImageView imgPhoto, ivBack;

    public static String strPhoto = "", strPhoto1 = "", strPhoto2 = "";

    private ImageView imgPhoto1;

    private ImageView imgPhoto2;

    private ImageView ivlogout;
    private EditText edtCustomerFirstName;
    private String name;

    private Calendar dateCalendar;
    private DatePickerDialog dateDialog;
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
    private String latLong;
    private boolean isImageUpload;
    private static final int PERMISSION_REQUEST_CODE = 200;


    private int IMAGE_CODE_4 = 4;
    private int IMAGE_CODE_3 = 3;
    private int IMAGE_CODE_2 = 2;
    private String scanResult = "";

    private int IMAGE_CODE_11_1 = 11;
    private int CROP_IMAGE1 = 12;
    private int IMAGE_CODE_11_2 = 112;
    private int CROP_IMAGE2 = 122;
    private int IMAGE_CODE_11_3 = 122;
    private int CROP_IMAGE3 = 13;
    Uri imageUrl1;
    Uri imageUrl2;
    Uri imageUrl3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_complaint_status);
        getSupportActionBar().hide();
        getIds();

        dateCalendar = Calendar.getInstance();
        currentDate = CommonMethod.getDate(String.valueOf(dateCalendar.getTimeInMillis()));

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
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
        setData();
        complaintType = getResources().getStringArray(R.array.complaintType);


        ArrayAdapter adapter = new ArrayAdapter(ChangeStatusActivity.this, android.R.layout.simple_spinner_dropdown_item, complaintType);
        spComplaintType.setAdapter(adapter);

        if (!checkPermission()) {
            requestPermission();
        }
        if (CommonMethod.isOnline(ChangeStatusActivity.this)) {
            new GetWorkAsynch().execute();
        } else
            Toast.makeText(ChangeStatusActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory(), ".jpg");
                imageUrl1 = FileProvider.getUriForFile(ChangeStatusActivity.this,
                        "com.lanridor.digitaltrolleycare.provider", file);
                captureImage.putExtra(MediaStore.EXTRA_OUTPUT, imageUrl1);
                startActivityForResult(captureImage, IMAGE_CODE_11_1);
            }
        });

        imgPhoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent captureImage1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file2 = new File(Environment.getExternalStorageDirectory(), ".jpg");
                imageUrl2 = FileProvider.getUriForFile(ChangeStatusActivity.this,
                        "com.lanridor.digitaltrolleycare.provider", file2);
                captureImage1.putExtra(MediaStore.EXTRA_OUTPUT, imageUrl2);
                startActivityForResult(captureImage1, IMAGE_CODE_11_2);
            }
        });
        imgPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent captureImage1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file2 = new File(Environment.getExternalStorageDirectory(), ".jpg");
                imageUrl3 = FileProvider.getUriForFile(ChangeStatusActivity.this,
                        "com.lanridor.digitaltrolleycare.provider", file2);
                captureImage1.putExtra(MediaStore.EXTRA_OUTPUT, imageUrl3);
                startActivityForResult(captureImage1, IMAGE_CODE_11_3);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtDescription.getText().toString().equals("")) {
                    Toast.makeText(ChangeStatusActivity.this, "Please enter description.", Toast.LENGTH_SHORT).show();
                } else if (edttime.getText().toString().equals("")) {
                    Toast.makeText(ChangeStatusActivity.this, "Please enter time taken for work.", Toast.LENGTH_SHORT).show();

                } else if (strPhoto.equals("")) {
                    Toast.makeText(ChangeStatusActivity.this, "Please upload photo.", Toast.LENGTH_SHORT).show();
                } else {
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

        // Cropped results: compress into the app folder, upload, and show the preview
        if (requestCode == IMAGE_CODE_4) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    final Calendar cal = Calendar.getInstance();
                    final String path = Environment.getExternalStorageDirectory().toString() + File.separator + "Digital_Trolley_Care";
                    System.out.println("path " + path);
                    try {
                        new File(path).mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    strPhoto = String.valueOf(result.getUri());
                    OutputStream fOutputStream = null;
                    File file_pic = null;
                    File file = new File(new URI(strPhoto));
                    file_pic = new File(path, "PRODUCT_" + cal.getTimeInMillis() + ".jpg");
                    fOutputStream = new FileOutputStream(file_pic);
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOutputStream);
                    fOutputStream.flush();
                    fOutputStream.close();

                    strPhoto = file_pic.getName();
                    final File finalFile_pic = file_pic;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UploadDocfirst(finalFile_pic, "");
                        }
                    }).start();
                    imgPhoto.setImageURI(imageUrl1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                imageUrl1 = result.getUri();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(),
                            imageUrl1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                imgPhoto.setImageBitmap(bitmap);


            }
        }

        if (requestCode == IMAGE_CODE_3) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    final Calendar cal = Calendar.getInstance();
                    final String path = Environment.getExternalStorageDirectory().toString() + File.separator + "Digital_Trolley_Care";
                    System.out.println("path " + path);
                    try {
                        new File(path).mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    strPhoto1 = String.valueOf(result.getUri());
                    OutputStream fOutputStream = null;
                    File file_pic = null;
                    File file = new File(new URI(strPhoto1));
                    file_pic = new File(path, "PRODUCT_" + cal.getTimeInMillis() + ".jpg");
                    fOutputStream = new FileOutputStream(file_pic);
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOutputStream);
                    fOutputStream.flush();
                    fOutputStream.close();

                    strPhoto1 = file_pic.getName();
                    final File finalFile_pic = file_pic;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UploadDocfirst(finalFile_pic, "");
                        }
                    }).start();

                    imgPhoto1.setImageURI(imageUrl2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                imageUrl2 = result.getUri();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(),
                            imageUrl2);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                imgPhoto1.setImageBitmap(bitmap);

            }
        }

        if (requestCode == IMAGE_CODE_2) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    final Calendar cal = Calendar.getInstance();
                    final String path = Environment.getExternalStorageDirectory().toString() + File.separator + "Digital_Trolley_Care";
                    System.out.println("path " + path);
                    try {
                        new File(path).mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    strPhoto2 = String.valueOf(result.getUri());
                    OutputStream fOutputStream = null;
                    File file_pic = null;
                    File file = new File(new URI(strPhoto2));
                    file_pic = new File(path, "PRODUCT_" + cal.getTimeInMillis() + ".jpg");
                    fOutputStream = new FileOutputStream(file_pic);
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOutputStream);
                    fOutputStream.flush();
                    fOutputStream.close();

                    strPhoto2 = file_pic.getName();
                    final File finalFile_pic = file_pic;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            UploadDocfirst(finalFile_pic, "");
                        }
                    }).start();

                    imgPhoto2.setImageURI(imageUrl3);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                imageUrl3 = result.getUri();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(),
                            imageUrl3);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                imgPhoto2.setImageBitmap(bitmap);

            }
        }


        // Camera results: hand the captured image to the cropper
        if (requestCode == IMAGE_CODE_11_1 && resultCode == RESULT_OK) {
            try {
                startActivityForResult(CropImage.activity(imageUrl1)
                        .getIntent(ChangeStatusActivity.this), IMAGE_CODE_4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == IMAGE_CODE_11_2 && resultCode == RESULT_OK) {
            try {
                startActivityForResult(CropImage.activity(imageUrl2)
                        .getIntent(ChangeStatusActivity.this), IMAGE_CODE_3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == IMAGE_CODE_11_3 && resultCode == RESULT_OK) {
            try {
                startActivityForResult(CropImage.activity(imageUrl3)
                        .getIntent(ChangeStatusActivity.this), IMAGE_CODE_2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private boolean UploadDocfirst(File file, String rec) {
        FTPClient client = new FTPClient();
        boolean flag = true;
        String host = "files.example";
        String username = "uploader@files.example";
        String password = "YOUR_FTP_PASSWORD";

        try {
            Log.e("Upload", "Started");
            client.connect(host);
            Log.e("Upload", "Connected");
            client.login(username, password);
            Log.e("Upload", "login");
            client.setType(FTPClient.TYPE_BINARY);
            Log.e("Upload", "settype");
            Log.e("Upload", "changedirectory");
            client.upload(file, new FTPDataTransferListener() {
                public void started() {

                    Log.e("Upload", "Started");

                }

                public void transferred(int length) {
                }

                public void completed() {

                    Log.e("Upload", "Completed");
                    System.out.println("form_image_1");
                    isImageUpload = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

                public void aborted() {
                }

                public void failed() {
                    Log.e("Upload", "Failed");
                }

            });
        } catch (Exception e) {
            Log.e("", e.toString());
            flag = false;
            System.out.println("image_exception: " + e.getMessage());
            e.printStackTrace();
            try {
                client.disconnect(true);

            } catch (Exception e2) {
                e2.printStackTrace();
                System.out.println("image_excep: " + e2.getMessage());

            }
        }
        return flag;
    }

    private void getIds() {
        imgQrAadhar = (ImageView) findViewById(R.id.imgQrAadhar);
        edttime = (EditText) findViewById(R.id.edttime);

        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        imgPhoto1 = (ImageView) findViewById(R.id.imgPhoto1);
        imgPhoto2 = (ImageView) findViewById(R.id.imgPhoto2);
        ivBack = findViewById(R.id.ivBack);
        txtQrCode = findViewById(R.id.txtQrCode);
        txtDesc = findViewById(R.id.txtDesc);
        txtAssetCode = findViewById(R.id.txtAssetCode);
        Machine_name = findViewById(R.id.Machine_name);
        spStatus = (Spinner) findViewById(R.id.spStatus);
        spComplaintType = (Spinner) findViewById(R.id.spComplaintType);
        edtDescription = (EditText) findViewById(R.id.edtDescription);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        txtComplaintNo = (TextView) findViewById(R.id.txtComplaintNo);
        txtComplaintDate = (TextView) findViewById(R.id.txtComplaintDate);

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


    private String addComplaint() {

        HashMap<String, String> param = new HashMap<String, String>();
        try {
            param.put("token", token);
            param.put("complaint_id", complaint_id);
            param.put("complaint_assign_d_id", complaint_assign_d_id);
            param.put("login_id", login_id);
            param.put("work_date", currentDate);
            param.put("work_time_in_minutes", edttime.getText().toString());
            param.put("work_photo_1", strPhoto);
            param.put("work_photo_2", strPhoto1);
            param.put("work_photo_3", strPhoto2);
            param.put("work_status_id", workParser.data.work_status_list.get(spStatus.getSelectedItemPosition()).work_status_id);

            param.put("work_remark", edtDescription.getText().toString());
            param.put("location", latLong);


            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.ADD_Work_Details, param);

            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("add_complaint_response" + mResponce);
                return mResponce;
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("add_complaint_exception: " + ex.getMessage());
        }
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
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog();
            Gson gson = new Gson();
            addComplaintParser = gson.fromJson(mResponce, AddComplaintParser.class);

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

    private String getMachineDetails() {
        try {
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.WorkList + "token=" + token + "&login_id=" + login_id);
            String[] response = HttpUtility.readMultipleLinesRespone();

            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("machine_details_response" + mResponce);
                return mResponce;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("machine_details_exception: " + ex.getMessage());
        }
        HttpUtility.disconnect();
        return mResponce;
    }

    private class GetWorkAsynch extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            getMachineDetails();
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
            Gson gson = new Gson();
            workParser = gson.fromJson(mResponce, WorkParser.class);

            if (workParser != null) {

                if (workParser.status == 200) {
                    final List<String> work_type = new ArrayList<>();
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
