/*
 * Collects the eight trolley photos through a PhotoPicker bound to eight image slots, and can
 * preset each slot from a saved evaluation. It then posts the photos' file names with the
 * evaluation id. Submit checks that every slot has a name and that the device is online, then
 * starts AddTrolleyPhotosAsync, which runs addTrolleyPhotos off the main thread. The raw answer
 * comes back through the mResponce field, not the task's return value, and onPostExecute parses
 * it. The image files go separately, by FTP from PhotoPicker as each one is cropped, so this
 * request carries only their names.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lanridor.digitaltrolleycare.Object.EvaluationListObject;
import com.lanridor.digitaltrolleycare.Parser.AddTrolleyPhotosParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;
import com.lanridor.digitaltrolleycare.Utils.PhotoPicker;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;

/**
 * The last step of a trolley evaluation: its eight photos. In edit mode each slot shows the saved
 * photo and keeps it unless it is taken again. On success the evaluation screens are cleared and
 * the dashboard shows again.
 */
public class AddTrolleyPhotosActivity extends BaseActivity {

    /** The photo fields the server takes, in the order of the slots on screen. */
    private static final String[] PHOTO_FIELDS = {"photo_1st_isometric_view", "photo_2nd_isometric_view",
            "photo_left_hand_side", "photo_right_hand_side", "photo_back_side", "photo_bottom",
            "photo_centre_location", "photo_wheel"};
    /**
     * Labels for the missing-photo toast. They match PHOTO_FIELDS and the slots index for index,
     * so all three must keep the same length and order.
     */
    private static final String[] PHOTO_NAMES = {"1st isometric view", "2nd isometric view", "left hand side",
            "right hand side", "back side", "bottom", "centre location", "wheel"};

    private ImageView ivBack;
    private Button btnSubmit;
    private ProgressDialog pDialog;
    private PhotoPicker photoPicker;
    /**
     * mResponce is written on the background thread by addTrolleyPhotos and read on the main
     * thread in onPostExecute. A null value means no usable answer.
     */
    private String login_id, token, trolley_evaluation_id, mResponce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trolley_photos);
        getSupportActionBar().hide();
        ivBack = findViewById(R.id.ivBack);
        btnSubmit = findViewById(R.id.btnSubmit);
        // The order of this array fixes the index used by PHOTO_FIELDS, PHOTO_NAMES and the saved
        // names. PhotoPicker builds its request codes from the same index, so slot 2 (left hand
        // side) uses 102 for the camera and 202 for the crop.
        ImageView[] slots = {findViewById(R.id.imgFirstIsometric), findViewById(R.id.imgSecondIsometric),
                findViewById(R.id.imgLeftSide), findViewById(R.id.imgRightSide), findViewById(R.id.imgBackSide),
                findViewById(R.id.imgBottom), findViewById(R.id.imgCentre), findViewById(R.id.imgWheel)};
        photoPicker = new PhotoPicker(this, slots);

        trolley_evaluation_id = getIntent().getStringExtra("trolley_evaluation_id");
        // In edit mode every slot gets a name before the user acts, so the check on submit passes
        // and the stored names are sent back unless a photo is retaken.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            EvaluationListObject evaluation = (EvaluationListObject) getIntent().getSerializableExtra("evaluationListObject");
            String path = getIntent().getStringExtra("path");
            String[] saved = {evaluation.photo_1st_isometric_view, evaluation.photo_2nd_isometric_view,
                    evaluation.photo_left_hand_side, evaluation.photo_right_hand_side, evaluation.photo_back_side,
                    evaluation.photo_bottom, evaluation.photo_centre_location, evaluation.photo_wheel};
            for (int i = 0; i < slots.length; i++) {
                photoPicker.setName(i, saved[i]);
                // The image URL is the path extra followed by the stored file name. Picasso shows
                // the loading drawable while it loads and no_image if the load fails.
                Picasso.with(this).load(path + saved[i]).placeholder(R.drawable.loading).error(R.drawable.no_image).into(slots[i]);
            }
        }

        // prefManager is usable here only because BaseActivity.onCreate ran through the super call
        // above. The session values are read once, when the screen opens.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        token = prefManager.getString("token");
        prefManager.closeDB();

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loop stops at the first empty slot in screen order, so each tap names only
                // one missing photo.
                for (int i = 0; i < PHOTO_FIELDS.length; i++) {
                    if (photoPicker.getName(i).equals("")) {
                        Toast.makeText(AddTrolleyPhotosActivity.this, "Please take the " + PHOTO_NAMES[i] + " photo.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (CommonMethod.isOnline(AddTrolleyPhotosActivity.this)) {
                    new AddTrolleyPhotosAsync().execute();
                } else {
                    Toast.makeText(AddTrolleyPhotosActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the camera result and the crop result for every slot arrive here. Without this
        // forwarding, PhotoPicker never starts the cropper and never records a name.
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    private String addTrolleyPhotos() {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("token", token);
            params.put("login_id", login_id);
            params.put("trolley_evaluation_id", String.valueOf(trolley_evaluation_id));
            for (int i = 0; i < PHOTO_FIELDS.length; i++) {
                params.put(PHOTO_FIELDS[i], photoPicker.getName(i));
            }
            // Only the file names are posted, as form fields.
            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.add_trolley_photos, params);
            String[] result = HttpUtility.readMultipleLinesRespone();
            // Only the first line of the body is kept, as the JSON to parse. An empty body or an
            // IOException falls through and leaves mResponce null.
            if (result.length > 0) {
                mResponce = result[0];
                System.out.println("add_trolley_photos_resp" + mResponce);
                HttpUtility.disconnect();
                return mResponce;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("add_trolley_photos_exception: " + e.getMessage());
        }
        mResponce = null;
        HttpUtility.disconnect();
        return mResponce;
    }

    private class AddTrolleyPhotosAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The return value is dropped, because onPostExecute reads mResponce instead.
            addTrolleyPhotos();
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
            // fromJson gives null for a missing or malformed answer. That case and any status
            // other than 200 both show the failure toast and keep the screen open for another try.
            AddTrolleyPhotosParser parser = CommonMethod.fromJson(mResponce, AddTrolleyPhotosParser.class);
            if (parser != null && parser.status == 200) {
                Toast.makeText(AddTrolleyPhotosActivity.this, "Trolley photos added successfully.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(AddTrolleyPhotosActivity.this, DashboardActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back a dashboard already in the back stack and
                // removes the screens above it, instead of stacking a new dashboard.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(AddTrolleyPhotosActivity.this, "Trolley photos not added.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
