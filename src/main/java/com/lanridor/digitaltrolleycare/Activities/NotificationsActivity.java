/*
 * Lists notifications for the signed-in user. onCreate reads token and login_id through its own
 * SharedPreferenceManager and configures the RecyclerView. If the device is online, it starts
 * NotificationListAsync once. The task's background step fills the field mResponce via
 * getAllNotifications, and onPostExecute parses that field into a NotificationParser and sets a
 * NotificationAdapter only on status 200. The isFromNotification extra decides whether leaving the
 * screen also opens DashboardActivity, for both the toolbar back icon and the system back key.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Adapter.NotificationAdapter;
import com.lanridor.digitaltrolleycare.Parser.NotificationParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;
import com.lanridor.digitaltrolleycare.Utils.SharedPreferenceManager;

import java.io.IOException;

public class NotificationsActivity extends AppCompatActivity {

    private RecyclerView rvNotifications;
    private NotificationAdapter notificationAdapter;
    private ImageView ivBack;
    /**
     * Defaults to false when the launching intent lacks the extra.
     */
    private boolean isFromNotification;
    private ProgressDialog pDialog;
    private NotificationParser notificationParser;
    private String mResponce;
    private SharedPreferenceManager prefManager;
    private String login_id, token;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notifications);
        getSupportActionBar().hide();

        rvNotifications = findViewById(R.id.rvNotifications);
        ivBack = findViewById(R.id.ivBack);

        prefManager = new SharedPreferenceManager(this);
        rvNotifications.setHasFixedSize(true);
        prefManager.connectDB();
        token = prefManager.getString("token");
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        pDialog = new ProgressDialog(NotificationsActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        // notificationAdapter has not been assigned at this point, so the list stays empty until
        // onPostExecute sets an adapter.
        rvNotifications.setAdapter(notificationAdapter);
        rvNotifications.setLayoutManager(new LinearLayoutManager(this));
        rvNotifications.addItemDecoration(new DividerItemDecoration(getBaseContext(), DividerItemDecoration.VERTICAL));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvNotifications.getContext(), LinearLayoutManager.VERTICAL);
        rvNotifications.addItemDecoration(dividerItemDecoration);

        // The fetch runs only in onCreate, so returning to this screen does not reload the list.
        if (CommonMethod.isOnline(this)) {
            new NotificationListAsync().execute();
        } else {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the screen was opened with isFromNotification true, leaving it starts
                // DashboardActivity before finishing. Otherwise it just finishes and returns to
                // the previous screen.
                if(isFromNotification){
                    startActivity(new Intent(NotificationsActivity.this, DashboardActivity.class));
                    finish();
                }else{
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same branching as the back icon, so both ways out behave alike for the
        // isFromNotification case.
        if(isFromNotification){
            startActivity(new Intent(NotificationsActivity.this, DashboardActivity.class));
            finish();
        }else{
            finish();
        }
    }

    private void showProgressDialog() {

        if (pDialog != null)
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog != null)
            pDialog.dismiss();
    }

    private String getAllNotifications() {
        try {
            // As in the complaints screen, "token=" follows the endpoint directly, so any
            // separator comes from GET_Notification.
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.GET_Notification + "token=" + token + "&login_id=" + login_id);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                // Only the first line of the body is treated as the JSON.
                mResponce = response[0];
                System.out.println("my_complaints_response" + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("my_complaints_exception: " + e.getMessage());
        }
        // Reached on an empty body or an IOException. mResponce is left unchanged here, and
        // because the task runs once per activity instance it is still null, which leads to the
        // error toast.
        HttpUtility.disconnect();
        return mResponce;
    }


    private class NotificationListAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The return value is ignored. onPostExecute reads mResponce, which AsyncTask
            // guarantees is written before it runs on the UI thread.
            getAllNotifications();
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
                notificationParser = CommonMethod.fromJson(mResponce, NotificationParser.class);

            if (notificationParser != null) {

                // A non-200 status shows "No notification found", while a null parser, for example
                // from a null mResponce, shows the generic error toast.
                if (notificationParser.status == 200) {
                     NotificationAdapter notificationAdapter = new NotificationAdapter(NotificationsActivity.this, notificationParser);
                      rvNotifications.setAdapter(notificationAdapter);

                } else {
                    Toast.makeText(NotificationsActivity.this, "No notification found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(NotificationsActivity.this, "Error in notification.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
