/*
 * Builds the home screen for a logged-in user. It shows customer or technician tiles by the stored
 * user type, and it fills in complaint counts from a dashboard request each time the screen
 * resumes. The search and new-complaint tiles start a QR scan. The scanned code returns through
 * onActivityResult and goes to parseResult, which opens either the search screen or a
 * machine-details request that leads to the new-complaint screen. One GoogleApiClient is connected
 * in onStart and saves the last known location to preferences. A second one, built only when GPS
 * is off, asks the user to turn location on. Three AsyncTasks share one response field and one
 * spinner dialog, and logout clears the stored session before returning to login.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanridor.digitaltrolleycare.Parser.Dashboard_Parser;
import com.lanridor.digitaltrolleycare.Parser.MachineDetailsParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both GoogleApiClient instances built here register this activity as their connection listener,
 * so onConnected runs whichever of them connects.
 */
public class DashboardActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private ImageView ivlogout;
    /**
     * Tile layouts. Most are shown or hidden in onCreate by user type, and each opens a screen or
     * starts a scan.
     */
    private LinearLayout lytNewComplaint, lytmyComplaint, lytSearch, lytTrolley, lytEvaluation, lytEvaluationList;
    private MachineDetailsParser machineDetailsParser;
    /**
     * Shared by the machine-details, dashboard and logout tasks. Each request stores its answer
     * here, or null when it fails, and its onPostExecute parses that.
     */
    private String mResponce;
    /**
     * The first four values after scanResult come from preferences in onCreate. FCM_Token is read
     * at the end of onCreate, so it is set before the first dashboard request that onResume
     * starts. scanResult starts as "" and holds the last scanned code without line breaks.
     */
    private String custType, token, login_id, scanResult = "", company_name, FCM_Token;
    private TextView txtName, txtAddress, tvAll, tvClosed, tvOpen;
    private Dashboard_Parser dashboard_parser;
    private ImageView imgInformation;
    private LinearLayout lytComplaintStatus, lytContactUs;
    /**
     * The three count tiles all open the same complaint list, chosen by user type.
     */
    private RelativeLayout lytCount1, lytCount2, lytCount3;
    private LinearLayout lytNewComplaintTech;
    /**
     * latLong is stored as "latitude,longitude" text by displayLocation.
     */
    private String Custname, latLong;
    /**
     * Spinner shown by every task's onPreExecute and dismissed in its onPostExecute. It is not
     * cancelable, so the screen stays blocked while a request runs.
     */
    private ProgressDialog pDialog;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private double latitude, longitude;
    /**
     * Routes the next scan result in parseResult. The search tile sets it to true, and both
     * complaint tiles set it to false before scanning.
     */
    private boolean isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        getSupportActionBar().hide();
        // Must run before any listener or setText below, because those use the view fields it
        // assigns.
        getIds();

        // The permission request is asynchronous, so onCreate carries on before the user answers.
        // displayLocation checks permission again on its own.
        if (!checkPermission()) {
            requestPermission();
        }

        // The main client is only connected in onStart, which runs after onCreate. The saved
        // location normally comes from onConnected, not from the displayLocation call below.
        buildGoogleApiClient();
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // With the GPS provider off, the settings check may show a system dialog whose answer
        // comes back to onActivityResult with request code 1000.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            EnableGPSAutoMatically();

        } else {
            displayLocation();
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Preference reads are bracketed by connectDB and closeDB. The same pattern is used for
        // every access in this class.
        prefManager.connectDB();
        custType = prefManager.getString("user_type");
        Custname = prefManager.getString("name");
        token = prefManager.getString("token");
        login_id = prefManager.getString("login_id");
        company_name = prefManager.getString("company_name");
        prefManager.closeDB();
        txtName.setText(Custname);
        txtAddress.setText(company_name);


        // Only the user types "Customer User" and "Customer" (any case) get the complaint, search
        // and contact tiles. Every other value gets the status, technician-complaint, evaluation
        // and trolley tiles. lytEvaluationList is not changed here, so it keeps the visibility the
        // layout gives it.
        if (custType.equalsIgnoreCase("Customer User") || custType.equalsIgnoreCase("Customer")) {
            lytNewComplaint.setVisibility(View.VISIBLE);
            lytSearch.setVisibility(View.VISIBLE);
            lytmyComplaint.setVisibility(View.VISIBLE);
            lytComplaintStatus.setVisibility(View.GONE);
            lytContactUs.setVisibility(View.VISIBLE);
            lytNewComplaintTech.setVisibility(View.GONE);
            lytEvaluation.setVisibility(View.GONE);
            lytTrolley.setVisibility(View.GONE);
        } else {
            lytNewComplaint.setVisibility(View.GONE);
            lytSearch.setVisibility(View.GONE);
            lytmyComplaint.setVisibility(View.GONE);
            lytComplaintStatus.setVisibility(View.VISIBLE);
            lytContactUs.setVisibility(View.GONE);
            lytNewComplaintTech.setVisibility(View.VISIBLE);
            lytEvaluation.setVisibility(View.VISIBLE);
            lytTrolley.setVisibility(View.VISIBLE);
        }


        // Sets isSearch first, so parseResult sends the scanned code to the search screen instead
        // of requesting machine details.
        lytSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearch = true;
                // initiateScan opens the scanner activity. Its result arrives in onActivityResult
                // under the scanner's own request code, not 1000.
                final IntentIntegrator integrator = new IntentIntegrator(DashboardActivity.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Scan QR");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(true);
                integrator.initiateScan();
            }
        });

        imgInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, NotificationsActivity.class);
                startActivity(intent);
            }
        });

        lytmyComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, MyComplaintsActivity.class);
                startActivity(intent);
            }
        });

        // The three count tiles share this behaviour: customer types go to MyComplaintsActivity
        // and all other types go to the technician list.
        lytCount1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (custType.equalsIgnoreCase("Customer User") || custType.equalsIgnoreCase("Customer")) {
                    Intent intent = new Intent(DashboardActivity.this, MyComplaintsActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DashboardActivity.this, MyComplaintsActivityTechnician.class);
                    startActivity(intent);
                }
            }
        });

        lytCount2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (custType.equalsIgnoreCase("Customer User") || custType.equalsIgnoreCase("Customer")) {
                    Intent intent = new Intent(DashboardActivity.this, MyComplaintsActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DashboardActivity.this, MyComplaintsActivityTechnician.class);
                    startActivity(intent);
                }
            }
        });

        lytCount3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (custType.equalsIgnoreCase("Customer User") || custType.equalsIgnoreCase("Customer")) {
                    Intent intent = new Intent(DashboardActivity.this, MyComplaintsActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DashboardActivity.this, MyComplaintsActivityTechnician.class);
                    startActivity(intent);
                }
            }
        });

        lytComplaintStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, MyComplaintsActivityTechnician.class);
                startActivity(intent);
            }
        });

        lytEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, ActivityCustomerDetails.class);
                // isEdit false opens the customer-details screen for a new entry.
                intent.putExtra("isEdit", false);
                startActivity(intent);
            }
        });

        lytEvaluationList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, TrollyEvaluationListActivity.class);
                startActivity(intent);
            }
        });

        // Resets isSearch because a search scan that was cancelled leaves it true. Without the
        // reset, this scan would open the search screen.
        lytNewComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearch = false;
                final IntentIntegrator integrator = new IntentIntegrator(DashboardActivity.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Scan QR");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(true);
                integrator.initiateScan();
            }
        });

        // The technician's complaint tile takes the same scan path as the customer's complaint
        // tile.
        lytNewComplaintTech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearch = false;
                final IntentIntegrator integrator = new IntentIntegrator(DashboardActivity.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Scan QR");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(true);
                integrator.initiateScan();
            }
        });


        // Logout asks for confirmation first. "No" only closes the dialog, and "Yes" sends the
        // request only when the device is online.
        ivlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DashboardActivity.this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle("Digital Trolley care")
                        .setMessage("Are you sure you want to logout?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                //logout api call and set preference
                                if (CommonMethod.isOnline(DashboardActivity.this)) {
                                    new LogoutAsync().execute();
                                } else {
                                    Toast.makeText(DashboardActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }).setNegativeButton("No", null).show();
            }
        });

        // Read here, after the UI setup, but still before onResume runs the dashboard request that
        // sends it as fcm_id.
        prefManager.connectDB();
        FCM_Token = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();

    }

    /**
     * Refreshes the counts each time the activity comes back to the foreground, for example after
     * returning from a complaint list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CommonMethod.isOnline(this)) {
            new DashboardAsynch().execute();
        } else {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for all four permissions together under request code 1, even when only one is missing.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }

    /**
     * True only when all four permissions are granted. A single missing one makes onCreate request
     * the full set again.
     */
    public boolean checkPermission() {
        int readStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int fineLocation = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        return readStorage == PackageManager.PERMISSION_GRANTED && writeStorage == PackageManager.PERMISSION_GRANTED && fineLocation == PackageManager.PERMISSION_GRANTED && coarseLocation == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 is the request code used by startResolutionForResult in EnableGPSAutoMatically.
        // Every other request code is treated as a scan result.
        if (requestCode == 1000) {
            // The user declined the location-settings dialog. Any other result on this path is
            // ignored.
            if (resultCode == RESULT_CANCELED)
                Toast.makeText(DashboardActivity.this, "We are unable get address , please turn on your GPS", Toast.LENGTH_SHORT).show();
        } else { // to fetch scan result
            // A scan that ends without RESULT_OK shows nothing. The "scanning canceled" toast
            // appears only when the result is OK but has no contents.
            if (resultCode == RESULT_OK) {
                System.out.println("requestCode " + requestCode);
                final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result.getContents() == null) {
                    Toast.makeText(DashboardActivity.this, "scanning canceled", Toast.LENGTH_SHORT).show();
                } else {
                    System.out.println("" + result.getContents());
                    scanResult = result.getContents();
                    // The code is stripped of \n and \r before parseResult, so both the search
                    // screen and the machine request get it without line breaks.
                    scanResult = scanResult.replaceAll("[\n\r]", "");
                    parseResult(scanResult);
                    Toast.makeText(DashboardActivity.this, "" + scanResult, Toast.LENGTH_SHORT).show();
                    System.out.println("scanResult" + scanResult);
                }
            }
        }
    }

    /**
     * The code argument is used only for the search screen. The machine request reads the
     * scanResult field instead, which holds the same value when called from onActivityResult.
     */
    public void parseResult(final String code) {
        if (isSearch) {
            Intent intent = new Intent(DashboardActivity.this, SearchComplaintsActivity.class);
            intent.putExtra("scanResult", code);
            startActivity(intent);
            // Cleared after opening search, so the next scan defaults to the machine-details path
            // unless a tile sets the flag again.
            isSearch = false;
        } else {
            if (CommonMethod.isOnline(this)) {
                new GetMachineDetailsAsync().execute();
            } else {
                Toast.makeText(DashboardActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a separate client just for the settings check, with the same callbacks. When it
     * connects, onConnected calls displayLocation, which still tests mGoogleApiClient. The request
     * asks for high accuracy, a 30000 ms interval and a 5000 ms fastest interval. It is only used
     * to check the settings; no location updates are requested through it. setAlwaysShow(true)
     * marks location as required for the dialog that may be shown.
     */
    private void EnableGPSAutoMatically() {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE do nothing. Only RESOLUTION_REQUIRED shows the
        // dialog, and if sending it fails, no dialog appears and no result with code 1000 arrives.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(DashboardActivity.this, 1000);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    private void getIds() {
        ivlogout = findViewById(R.id.ivlogout);
        lytNewComplaint = findViewById(R.id.lytNewComplaint);
        lytmyComplaint = findViewById(R.id.lytmyComplaint);
        lytSearch = findViewById(R.id.lytSearch);
        lytTrolley = findViewById(R.id.lytTrolley);
        lytEvaluation = findViewById(R.id.lytEvaluation);
        lytEvaluationList = findViewById(R.id.lytEvaluationList);
        imgInformation = findViewById(R.id.imgInformation);
        lytComplaintStatus = findViewById(R.id.lytComplaintStatus);
        txtName = findViewById(R.id.txtName);
        txtAddress = findViewById(R.id.txtAddress);
        lytContactUs = findViewById(R.id.lytContactUs);
        tvAll = findViewById(R.id.tvAll);
        tvClosed = findViewById(R.id.tvClosed);
        tvOpen = findViewById(R.id.tvOpen);
        lytCount1 = findViewById(R.id.lytCount1);
        lytCount2 = findViewById(R.id.lytCount2);
        lytCount3 = findViewById(R.id.lytCount3);
        lytNewComplaintTech = findViewById(R.id.lytNewComplaintTech);
    }

    /**
     * Runs the machine-details request on a worker thread. The answer goes through mResponce
     * rather than the task result, so onPostExecute reads that field on the UI thread.
     */
    private class GetMachineDetailsAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            getMachineDetails();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            // There are four outcomes. No parsed object shows "No Response". A status other than
            // 200 (for example 404) shows "No Records Found". Status 200 without data asks for a
            // valid QR code. Otherwise the data is passed as "machineObj" to NewComplaintActivity.
            machineDetailsParser = CommonMethod.fromJson(mResponce, MachineDetailsParser.class);
            if (machineDetailsParser != null) {
                if (machineDetailsParser.status == 200) {
                    if (machineDetailsParser.data != null) {
                        Intent intent = new Intent(DashboardActivity.this, NewComplaintActivity.class);
                        intent.putExtra("machineObj", machineDetailsParser.data);
                        startActivity(intent);
                        isSearch = false;
                    } else {
                        Toast.makeText(DashboardActivity.this, "Please scan valid QR code", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DashboardActivity.this, "No Records Found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DashboardActivity.this, "No Response", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The null checks guard calls made before pDialog is assigned in onCreate.
     */
    private void showProgressDialog() {
        if (pDialog != null)
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog != null)
            pDialog.dismiss();
    }

    /**
     * Only builds the client. connect is called in onStart and again in onConnectionSuspended.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    private void displayLocation() {
        // Returns without reading or storing anything until mGoogleApiClient is connected (the
        // settings-check client can connect first), or when neither fine nor coarse location is
        // granted. One of the two is enough to continue.
        if (!mGoogleApiClient.isConnected()) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastLocation can return null when no fix is cached, and then the stored preferences
        // keep their previous values.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            // Example: latitude 12.5 and longitude 77.25 give latLong "12.5,77.25", Lat "12.5" and
            // Long "77.25".
            latLong = latitude + "," + longitude;
            prefManager.connectDB();
            prefManager.setString("latLong", latLong);
            prefManager.setString("Lat", String.valueOf(latitude));
            prefManager.setString("Long", String.valueOf(longitude));
            prefManager.closeDB();
        }

    }

    /**
     * Fires for either client, so displayLocation can run more than once. Each run overwrites the
     * stored location.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        displayLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Always reconnects mGoogleApiClient, even when the suspended connection belongs to the
        // settings-check client.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * mGoogleApiClient is built in onCreate, which runs before onStart, so the null check passes
     * on a normal start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * The caller ignores the return value, so the result is delivered only through mResponce. The
     * qr_code value is URL-encoded, so a code "AB 12" is sent as "AB+12". The token is added to
     * the query ahead of it.
     */
    private String getMachineDetails() {
        try {
            System.out.println(Constants.BASE_URL + Constants.MachineDetails + "qr_code=" + scanResult);
            // HttpUtility is used through static calls in the order send, read, disconnect.
            // AsyncTask.execute runs tasks one at a time on the default serial executor, so these
            // helpers do not use it at the same time.
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.MachineDetails + "token=" + token + "&qr_code=" + URLEncoder.encode(scanResult, "UTF-8"));
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                // Only the first line of the response is used. On an empty response or an
                // IOException, mResponce is set to null below, so no earlier answer is parsed.
                mResponce = response[0];
                System.out.println("machine_details_response" + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("machine_details_exception: " + ex.getMessage());
        }
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;
    }

    /**
     * Loads the three complaint counts for login_id, using the same mResponce and spinner as the
     * other tasks.
     */
    private class DashboardAsynch extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            GetDashboardData();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            try {
                Gson gson = new Gson();
                // Gson returns null for a null string, so a failed request shows "No Response". A
                // malformed body, or a status-200 body without data, ends in the catch with only a
                // stack trace, and the counts keep their old text.
                dashboard_parser = gson.fromJson(mResponce, Dashboard_Parser.class);
                if (dashboard_parser != null) {
                    if (dashboard_parser.status == 200) {
                        // The "" + prefix turns each count into a string, so setText treats it as
                        // text whatever type the parser field has.
                        tvAll.setText("" + dashboard_parser.data.total_complaint);
                        tvOpen.setText("" + dashboard_parser.data.total_open_complaint);
                        tvClosed.setText("" + dashboard_parser.data.total_closed_complaint);
                    } else {
                        Toast.makeText(DashboardActivity.this, "No Records Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DashboardActivity.this, "No Response", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String GetDashboardData() {
            try {
                // Sends the FCM token read in onCreate together with login_id, so the server
                // receives it on each dashboard load.
                HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.Dashboard_Data + "token=" + token + "&login_id=" + login_id + "&fcm_id=" + FCM_Token);
                String[] response = HttpUtility.readMultipleLinesRespone();
                if (response.length > 0) {
                    mResponce = response[0];
                    System.out.println("dashboard_response" + mResponce);
                    HttpUtility.disconnect();
                    return mResponce;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                System.out.println("machine_details_exception: " + ex.getMessage());
            }
            mResponce = null;
            HttpUtility.disconnect();
            return mResponce;
        }
    }

    /**
     * Follows the same pattern as the other request helpers: the first response line goes into
     * mResponce, and it is set to null on an empty response or an IOException.
     */
    private String LogoutCall() {
        try {
            Log.e("logout ", Constants.BASE_URL + Constants.Logout + "login_id=" + login_id);
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.Logout + "token=" + token + "&login_id=" + login_id);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("logout response" + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("machine_details_exception: " + ex.getMessage());
        }
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;
    }

    /**
     * A null response shows "No Response". A status of 200 clears the session and opens login. Any
     * other status shows "Issue in logout". A body without an integer "status" throws a
     * JSONException, which is only printed.
     */
    private class LogoutAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            LogoutCall();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (mResponce == null) {
                Toast.makeText(DashboardActivity.this, "No Response", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                JSONObject json = new JSONObject(mResponce);
                int status = json.getInt("status");
                if (status == 200) {
                    // Sets isLogin to false and empties the stored user strings. Keys such as
                    // latLong, Lat, Long and FCM_TOKEN are left as they are.
                    prefManager.connectDB();
                    prefManager.setBoolean("isLogin", false);
                    prefManager.setString("name", "");
                    prefManager.setString("mobileNo", "");
                    prefManager.setString("address", "");
                    prefManager.setString("email", "");
                    prefManager.setString("account_status", "");
                    prefManager.setString("login_id", "");
                    prefManager.setString("company_name", "");
                    prefManager.setString("fcm_id", "");
                    prefManager.setString("location", "");
                    prefManager.setString("token", "");
                    prefManager.setString("user_type", "");
                    prefManager.closeDB();
                    Intent i = new Intent(DashboardActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // setFlags replaces the CLEAR_TOP flag set on the line above, so the intent
                    // carries NEW_TASK and CLEAR_TASK. CLEAR_TASK removes the existing task's
                    // activities, so Back cannot return to this screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(DashboardActivity.this, "Issue in logout", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
