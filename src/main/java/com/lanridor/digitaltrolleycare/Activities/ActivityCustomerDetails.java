/*
 * Collects a customer's contact details and trolley details, and either creates a new evaluation
 * record or updates an existing one on the server. When it starts, it reads the login id and token
 * from prefManager and fetches the customer list in the background. That list feeds name
 * suggestions, and choosing one fills in the contact fields and remembers that customer's id in
 * customer_m_id. Submitting validates the fields, then runs the add task or the edit task
 * depending on the isEdit extra. Each task posts the form and opens AddTrollyDetailsActivity once
 * the server reports status 200. The background work hands its response to the UI thread through
 * instance fields, not through the AsyncTask result.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lanridor.digitaltrolleycare.Object.CustomerObject;
import com.lanridor.digitaltrolleycare.Object.EvaluationListObject;
import com.lanridor.digitaltrolleycare.Parser.AddCustomerParser;
import com.lanridor.digitaltrolleycare.Parser.CustomerListParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityCustomerDetails extends BaseActivity {
    private ImageView ivBack;
    private AutoCompleteTextView edtName;
    private EditText edtMobile, edtContactPerson, edtEmail, edtAddress, edtTrolleyName, edtTrolleyQuantity, edtTrolleyLocation;
    private Button btnSubmit;
    private ProgressDialog pDialog;
    /**
     * The three response fields are written by doInBackground on a worker thread and read by the
     * matching onPostExecute. This is why each task's doInBackground returns null and its result
     * argument is ignored.
     */
    private String login_id, token, addCustResponse, mResponce, editCustomerResponse;
    private CustomerListParser customerListParser;
    private AddCustomerParser addCustomerParser;
    /**
     * Built in the same order as customerListParser.data.customer_list, so an index into this list
     * is also an index into the customer list. It stays null until GetCustomerAsync succeeds.
     */
    private ArrayList<String> custName;
    /**
     * Decides whether submit edits the evaluation passed in by the caller or adds a new one. It is
     * also forwarded to the next screen.
     */
    private boolean isEdit = false;
    private EvaluationListObject evaluationListObject;
    /**
     * An empty value means no listed customer is currently chosen. It is set by setData and
     * cleared whenever the name text changes.
     */
    private String path, customer_m_id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        getSupportActionBar().hide();
        getIDs();
        // In edit mode the caller must supply the "trolleyListObject" extra, because its fields
        // are read straight away and again when the edit is sent.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            path = getIntent().getStringExtra("path");
            evaluationListObject = (EvaluationListObject) getIntent().getSerializableExtra("trolleyListObject");
        }

        // These fields are filled before the TextWatcher below is attached, so this first fill
        // does not trigger its clearing logic.
        if (isEdit) {
            // setText shows a missing (null) field as an empty box, not the text "null".
            edtName.setText(evaluationListObject.customer_name);
            edtContactPerson.setText(evaluationListObject.contact_person);
            edtMobile.setText(evaluationListObject.mobile_no);
            edtEmail.setText(evaluationListObject.email_id);
            edtAddress.setText(evaluationListObject.address);
            edtTrolleyName.setText(evaluationListObject.trolley_name);
            edtTrolleyQuantity.setText(evaluationListObject.trolley_quantity);
            edtTrolleyLocation.setText(evaluationListObject.trolley_location);
        }

        // Back button
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The token and login id are read once here and sent with every request this screen makes.
        // This must happen before any of the tasks run.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        token = prefManager.getString("token");
        prefManager.closeDB();

        // Submit button
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckValidation();
            }
        });

        // The customer list only supplies suggestions. Without a connection the name can still be
        // typed, but no suggestion can be picked.
        if (CommonMethod.isOnline(ActivityCustomerDetails.this)) {
            new GetCustomerAsync().execute();
        } else {
            Toast.makeText(ActivityCustomerDetails.this,
                    "No internet connection.",
                    Toast.LENGTH_SHORT).show();
        }

        // Choosing a suggested customer fills in that customer's details
        edtName.setOnItemClickListener(new AdapterView.OnItemClickListener() {                @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Chosen suggestion text
            String itemValue = (String) parent.getItemAtPosition(position);


            // Index of the chosen name in the full customer list
            int itemPosition = -1;
            // The suggestion list is filtered as the user types, so the clicked position does not
            // match the full list. The index is found by matching the text instead. With duplicate
            // names the first match wins: picking either of two identical names fills in the first
            // one's details.
            for (int i = 0; i < custName.size(); i++) {
                if (custName.get(i).equals(itemValue)) {
                    itemPosition = i;
                    break;
                }
            }
            // This runs after the chosen text has been written into the box, so it sets
            // customer_m_id again after the text watcher has cleared it.
            setData(customerListParser.data.customer_list.get(itemPosition));
            System.out.println("Position " + itemPosition);

        }

        });
        // Any change to the name drops the link to a previously chosen customer, because the
        // remembered id might no longer match the typed name.
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In edit mode only the id is dropped and the loaded contact fields are kept. The
                // edit request then falls back to the evaluation's own customer id.
                if (isEdit) {
                    customer_m_id = "";
                } else {
                    customer_m_id = "";
                    edtContactPerson.setText("");
                    edtMobile.setText("");
                    edtEmail.setText("");
                    edtAddress.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Copies a listed customer's id and contact fields into the form. The trolley fields are left
     * untouched.
     */
    private void setData(CustomerObject obj) {
         customer_m_id = obj.customer_m_id;
         edtContactPerson.setText(obj.contact_person);
        edtMobile.setText(obj.mobile_no);
        edtEmail.setText(obj.email_id);
        edtAddress.setText(obj.address);
    }

    private void getIDs() {
        ivBack = findViewById(R.id.ivBack);

        edtName = findViewById(R.id.edtName);
        edtContactPerson = findViewById(R.id.edtContactPerson);
        edtMobile = findViewById(R.id.edtMobile);
        edtEmail = findViewById(R.id.edtEmail);
        edtAddress = findViewById(R.id.edtAddress);
        edtTrolleyName = findViewById(R.id.edtTrolleyName);
        edtTrolleyQuantity = findViewById(R.id.edtTrolleyQuantity);
        edtTrolleyLocation = findViewById(R.id.edtTrolleyLocation);
        btnSubmit = findViewById(R.id.btnSubmit);

        // One dialog is shared by all three tasks. It cannot be cancelled, so the screen stays
        // blocked until the running task calls hideProgressDialog.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Checks the fields in screen order and shows a toast only for the first one that fails. For
     * the mobile number only the length is checked: "12345" (5 characters) is rejected, while any
     * 10 or more characters pass. The email must be non-empty and then pass
     * CommonMethod.isEmailValid.
     */
    private void CheckValidation() {
        if (edtName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityCustomerDetails.this, "Please enter name.", Toast.LENGTH_SHORT).show();
        } else if (edtContactPerson.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityCustomerDetails.this, "Please enter contact person name.", Toast.LENGTH_SHORT).show();
        } else if (edtMobile.getText().toString().length() < 10) {
            Toast.makeText(ActivityCustomerDetails.this, "Please enter mobile number.", Toast.LENGTH_SHORT).show();
        } else if (edtEmail.getText().toString().equals("")) {
            Toast.makeText(ActivityCustomerDetails.this, "Please enter email address.", Toast.LENGTH_SHORT).show();
        } else if (!CommonMethod.isEmailValid(edtEmail.getText().toString())) {
            Toast.makeText(ActivityCustomerDetails.this, "Please enter valid email ID.", Toast.LENGTH_SHORT).show();
        } else if (edtAddress.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityCustomerDetails.this, "Please enter address.", Toast.LENGTH_SHORT).show();
        } else if (edtTrolleyName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityCustomerDetails.this, "Please enter trolley name.", Toast.LENGTH_SHORT).show();
        } else if (edtTrolleyQuantity.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityCustomerDetails.this, "Please enter trolley quantity.", Toast.LENGTH_SHORT).show();
        } else if (edtTrolleyLocation.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityCustomerDetails.this, "Please enter trolley location.", Toast.LENGTH_SHORT).show();
        } else {
            // Connectivity is checked again here, since it may have changed after onCreate.
            if (isEdit) {
                if (CommonMethod.isOnline(ActivityCustomerDetails.this)) {
                    new EditCustomerDetailsAsync().execute();
                } else {
                    Toast.makeText(ActivityCustomerDetails.this,
                            "No internet connection.",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                if (CommonMethod.isOnline(ActivityCustomerDetails.this)) {
                    new AddCustomerDetailsAsync().execute();
                } else {
                    Toast.makeText(ActivityCustomerDetails.this,
                            "No internet connection.",
                            Toast.LENGTH_SHORT).show();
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

    /**
     * Runs on the worker thread. HttpUtility is used through static calls in a fixed order: send
     * the request, read the lines, then disconnect. Only the first response line is kept. When the
     * read fails or returns no lines, mResponce is not reset, so it keeps its earlier value, which
     * is null before any successful read.
     */
    private String getCustomerList() {
        try {

            // The credentials are passed as query parameters, added directly after
            // get_customer_list.
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_customer_list + "token=" + token + "&login_id=" + login_id);
            String[] response_get = HttpUtility.readMultipleLinesRespone();
            if (response_get.length > 0) {
                mResponce = response_get[0];
                System.out.println("cust_list_resp" + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("cust_list_exception: " + ex.getMessage());
        }
        HttpUtility.disconnect();
        return mResponce;
    }

    /**
     * Runs on the worker thread and posts the whole form. It returns the first response line, or
     * null when the request fails or returns no lines. Either way the same value is stored in
     * addCustResponse for onPostExecute.
     */
    private String addCustomerDetails() {
        Map<String, String> params = new HashMap<>();

        try {
            // This is the chosen customer's id, or empty when the name was typed rather than
            // picked from the suggestions.
            params.put("customer_m_id", customer_m_id);
            params.put("customer_name", edtName.getText().toString());
            params.put("contact_person", edtContactPerson.getText().toString());
            params.put("mobile_no", edtMobile.getText().toString());
            params.put("email_id", edtEmail.getText().toString());
            params.put("address", edtAddress.getText().toString());
            params.put("trolley_name", edtTrolleyName.getText().toString());
            params.put("trolley_quantity", edtTrolleyQuantity.getText().toString());
            params.put("trolley_location", edtTrolleyLocation.getText().toString());
            params.put("token", token);
            params.put("login_id", login_id);

            System.out.println("params_cust" + params);

            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.add_customer_detail, params);
            String[] response_get = HttpUtility.readMultipleLinesRespone();
            if (response_get.length > 0) {
                addCustResponse = response_get[0];
                System.out.println("add_cust_resp" + addCustResponse);
                HttpUtility.disconnect();
                return addCustResponse;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("add_cust_exception: " + ex.getMessage());
        }
        // Clearing the field makes onPostExecute parse null instead of a stale earlier reply.
        addCustResponse = null;
        HttpUtility.disconnect();
        return addCustResponse;
    }

    /**
     * Works like addCustomerDetails, but also sends the existing trolley_evaluation_id and posts
     * to the edit endpoint. The result ends up in editCustomerResponse.
     */
    private String editCustomerDetails() {
        Map<String, String> params = new HashMap<>();

        try {
            params.put("trolley_evaluation_id", evaluationListObject.trolley_evaluation_id);
            // Picking a suggestion overrides the evaluation's customer. Otherwise the id the
            // evaluation already had is sent again.
            if (customer_m_id.equals("")) {
                params.put("customer_m_id", evaluationListObject.customer_m_id);
            }else{
                params.put("customer_m_id", customer_m_id);
            }

            params.put("customer_name", edtName.getText().toString());
            params.put("contact_person", edtContactPerson.getText().toString());
            params.put("mobile_no", edtMobile.getText().toString());
            params.put("email_id", edtEmail.getText().toString());
            params.put("address", edtAddress.getText().toString());
            params.put("trolley_name", edtTrolleyName.getText().toString());
            params.put("trolley_quantity", edtTrolleyQuantity.getText().toString());
            params.put("trolley_location", edtTrolleyLocation.getText().toString());
            params.put("token", token);
            params.put("login_id", login_id);

            System.out.println("params_cust" + params);

            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.edit_customer_detail, params);
            String[] response_get = HttpUtility.readMultipleLinesRespone();
            if (response_get.length > 0) {
                editCustomerResponse = response_get[0];
                System.out.println("add_cust_resp" + editCustomerResponse);
                HttpUtility.disconnect();
                return editCustomerResponse;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println("add_cust_exception: " + ex.getMessage());
        }
        editCustomerResponse = null;
        HttpUtility.disconnect();
        return editCustomerResponse;
    }

    private class EditCustomerDetailsAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The return value is ignored, because editCustomerDetails has already stored the
            // reply in editCustomerResponse.
            editCustomerDetails();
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
            // A null or unparseable reply gives a null parser, which leads to the "not added"
            // toast. A non-200 status gives the error toast.
            addCustomerParser = CommonMethod.fromJson(editCustomerResponse, AddCustomerParser.class);
            if (addCustomerParser != null) {
                if (addCustomerParser.status == 200) {
                    // In edit mode the next screen gets the existing evaluation id, the whole
                    // evaluation object and the caller's path.
                    Intent i = new Intent(ActivityCustomerDetails.this, AddTrollyDetailsActivity.class);
                    i.putExtra("trolley_evaluation_id", evaluationListObject.trolley_evaluation_id);
                    i.putExtra("isEdit", isEdit);
                    i.putExtra("evaluationListObject", evaluationListObject);
                    i.putExtra("path", path);
                    startActivity(i);
                } else {
                    Toast.makeText(ActivityCustomerDetails.this, "Error while adding customer details.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ActivityCustomerDetails.this, "Customer Details not added.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private class AddCustomerDetailsAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            addCustomerDetails();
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
            // Reads the field that addCustomerDetails set on the worker thread. It is null when
            // the request failed.
            addCustomerParser = CommonMethod.fromJson(addCustResponse, AddCustomerParser.class);
            if (addCustomerParser != null) {
                if (addCustomerParser.status == 200) {
                    Intent i = new Intent(ActivityCustomerDetails.this, AddTrollyDetailsActivity.class);
                    // The new evaluation's id comes from the server's reply and is passed on as a
                    // string.
                    i.putExtra("trolley_evaluation_id", String.valueOf(addCustomerParser.data.trolley_evaluation_id));
                    i.putExtra("isEdit", isEdit);
                    startActivity(i);
                } else {
                    Toast.makeText(ActivityCustomerDetails.this, "Error while adding customer details.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ActivityCustomerDetails.this, "Customer Details not added.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private class GetCustomerAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            getCustomerList();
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
            // If the fetch failed, this parses whatever mResponce held before, which is null on
            // the first run, so the "No Response" toast is shown.
            customerListParser = CommonMethod.fromJson(mResponce, CustomerListParser.class);
            if (customerListParser != null) {
                if (customerListParser.status == 200) {
                    // The list is rebuilt from scratch on each success. If an entry throws while
                    // reading names, the names gathered before it are kept and still offered.
                    custName = new ArrayList<>();
                    try {
                        for (int i = 0; i < customerListParser.data.customer_list.size(); i++) {
                            custName.add(String.valueOf(customerListParser.data.customer_list.get(i).customer_name));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    /*offer the known customer names as suggestions*/
                    ArrayAdapter<String> adaptercompleteTxt = new ArrayAdapter<String>(ActivityCustomerDetails.this, android.R.layout.simple_dropdown_item_1line, custName);
                    // Suggestions only become active once this adapter is set. Until then, picking
                    // a name is impossible and custName stays null.
                    edtName.setAdapter(adaptercompleteTxt);
                } else {
                    Toast.makeText(ActivityCustomerDetails.this, "No Records Found", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(ActivityCustomerDetails.this, "No Response", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
