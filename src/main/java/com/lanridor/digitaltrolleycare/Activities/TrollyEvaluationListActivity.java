/*
 * Fetches the logged-in user's trolley evaluations from the server and lists them in a
 * RecyclerView. onCreate reads the stored login id and token, prepares a blocking spinner dialog
 * and, only when the device is online, starts a background task. The task runs getList off the
 * main thread, and getList leaves the raw response in a field. onPostExecute then parses that
 * field on the main thread and either attaches an adapter or shows a toast.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Adapter.TrolleyEvaluationListAdapter;
import com.lanridor.digitaltrolleycare.Parser.TrolleyListParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;

import java.io.IOException;

public class TrollyEvaluationListActivity extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView rvEvaluation;
    /**
     * Credentials read once in onCreate and later sent as query parameters by getList.
     */
    private String login_id, token;
    /**
     * Written by getList on the background thread and read in onPostExecute; it keeps its previous
     * value, initially null, when a request yields nothing.
     */
    private String trollyListResponse;
    private TrolleyListParser trolleyListParser;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trolly_evaluation_list);
        getSupportActionBar().hide();
        getIds();

        // The preference store is opened just for these two reads and closed immediately
        // afterward.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        token = prefManager.getString("token");
        prefManager.closeDB();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pDialog = new ProgressDialog(TrollyEvaluationListActivity.this);
        pDialog.setMessage("Loading...");
        // Not cancelable, so the user cannot dismiss the spinner while the request is running;
        // only hideProgressDialog closes it.
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // When offline no request is made, so the list stays empty and only the toast appears.
        if (CommonMethod.isOnline(TrollyEvaluationListActivity.this)) {
            new TrollyEvaluationListAsync().execute();
        } else {
            Toast.makeText(TrollyEvaluationListActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    private class TrollyEvaluationListAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The returned string is discarded; the response reaches onPostExecute only through
            // the trollyListResponse field.
            getList();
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
            // A null parser result skips both branches, so neither a list nor a toast is shown.
            trolleyListParser = CommonMethod.fromJson(trollyListResponse, TrolleyListParser.class);
            if (trolleyListParser != null) {
                // Only status 200 builds an adapter; any other status leaves the list empty and
                // shows a toast.
                if (trolleyListParser.status == 200) {
                    TrolleyEvaluationListAdapter adapter = new TrolleyEvaluationListAdapter(TrollyEvaluationListActivity.this);
                    adapter.setList(trolleyListParser);
                    rvEvaluation.setAdapter(adapter);
                } else {
                    Toast.makeText(TrollyEvaluationListActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                }
            }
        }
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

    private void getIds() {
        ivBack = findViewById(R.id.ivBack);

        rvEvaluation = findViewById(R.id.rvEvaluation);
        rvEvaluation.setLayoutManager(new LinearLayoutManager(TrollyEvaluationListActivity.this));
        rvEvaluation.addItemDecoration(new DividerItemDecoration(TrollyEvaluationListActivity.this, DividerItemDecoration.VERTICAL));
    }

    private String getList() {
        try {
            // The query string is formed by plain concatenation of BASE_URL, get_list and the
            // token and login id parameters.
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_list + "token=" + token + "&login_id=" + login_id);
            String[] listResponse = HttpUtility.readMultipleLinesRespone();
            // Only the first line of the response is kept as the JSON body.
            if (listResponse.length > 0) {
                trollyListResponse = listResponse[0];
                System.out.println("trolly_list_reponse" + trollyListResponse);
                HttpUtility.disconnect();
                return trollyListResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("trolly_list_exception: " + e.getMessage());
        }
        HttpUtility.disconnect();
        return trollyListResponse;
    }
}
