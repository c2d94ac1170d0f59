/*
 * Shows the details of one trolley evaluation that arrives as a serialized object in the launching
 * Intent, together with an image location prefix. onCreate binds the views, reads both extras and
 * fills every label and image through setData, then wires the click handlers. The back arrow
 * closes the screen. The edit icon forwards the same object and prefix to the customer details
 * screen in edit mode. Each of the eight photos opens a full image view built from the same prefix
 * and file name used to load its thumbnail.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanridor.digitaltrolleycare.Object.EvaluationListObject;
import com.lanridor.digitaltrolleycare.R;
import com.squareup.picasso.Picasso;

public class TrolleyEvaluationDetailsActivity extends AppCompatActivity {

    /**
     * Label views that setData fills, each as a fixed caption followed by one field of the
     * evaluation object.
     */
    private TextView txtCustName, txtAddress, txtContactPerson, txtMobileNumber, txtEmailId, txtTrolleyName, txtQuantity, txtLocation,
            txtLength, txtWidth, txtHeight, txtWeight, txtAge, txtUsedMaterial, txtmaterialSize, txtUsableMaterial,
            txtAccessories, txtWheelSize, txtWheelType;
    private ImageView imgEdit, ivBack;
    /**
     * The evaluation being shown, read once in onCreate and reused by setData, the edit handler
     * and every photo click handler.
     */
    private EvaluationListObject evaluationListObject;
    private ImageView imgIsometricView1, imgIsometric2, imgLeftSide, imgRightSide, imgBottom, imgCenter, imgBackSide, imgWheel;
    /**
     * Prefix placed in front of each stored photo name, for both thumbnail loading and the full
     * image view.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trolley_evaluation_details);
        getSupportActionBar().hide();
        // Must run before setData and the listener setup, since both dereference the view fields
        // assigned in getIds.
        getIds();
        evaluationListObject = (EvaluationListObject) getIntent().getSerializableExtra("trolleyObject");
        // Read before setData because setData builds image locations from this field rather than
        // from a parameter; if the extra is absent the field is null, and Java string
        // concatenation then puts the text "null" in front of each photo name.
        path = getIntent().getStringExtra("path");
        setData(evaluationListObject);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The object goes out under the key "trolleyListObject" with isEdit set to true,
                // and the prefix goes under "path", so the customer details screen receives
                // everything it needs to reload this record's photos.
                Intent intent = new Intent(TrolleyEvaluationDetailsActivity.this, ActivityCustomerDetails.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("trolleyListObject", evaluationListObject);
                intent.putExtra("path", path);
                startActivity(intent);
            }
        });

        imgIsometricView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "img" extra is the full image location: with path "dir/" and
                // photo_1st_isometric_view "a.jpg" it is "dir/a.jpg", the same string Picasso
                // loads for this thumbnail.
                Intent intent = new Intent(TrolleyEvaluationDetailsActivity.this, ImageDetail.class);
                intent.putExtra("img", path + evaluationListObject.photo_1st_isometric_view);
                startActivity(intent);
            }
        });

        imgIsometric2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the first isometric view, using the second isometric photo name.
                Intent intent = new Intent(TrolleyEvaluationDetailsActivity.this, ImageDetail.class);
                intent.putExtra("img", path + evaluationListObject.photo_2nd_isometric_view);
                startActivity(intent);
            }
        });

        imgLeftSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, using the left hand side photo name.
                Intent intent = new Intent(TrolleyEvaluationDetailsActivity.this, ImageDetail.class);
                intent.putExtra("img", path + evaluationListObject.photo_left_hand_side);
                startActivity(intent);
            }
        });

        imgRightSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, using the right hand side photo name.
                Intent intent = new Intent(TrolleyEvaluationDetailsActivity.this, ImageDetail.class);
                intent.putExtra("img", path + evaluationListObject.photo_right_hand_side);
                startActivity(intent);
            }
        });

        imgBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, using the bottom photo name.
                Intent intent = new Intent(TrolleyEvaluationDetailsActivity.this, ImageDetail.class);
                intent.putExtra("img", path + evaluationListObject.photo_bottom);
                startActivity(intent);
            }
        });

        imgCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, using the centre location photo name.
                Intent intent = new Intent(TrolleyEvaluationDetailsActivity.this, ImageDetail.class);
                intent.putExtra("img", path + evaluationListObject.photo_centre_location);
                startActivity(intent);
            }
        });

        imgBackSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, using the back side photo name.
                Intent intent = new Intent(TrolleyEvaluationDetailsActivity.this, ImageDetail.class);
                intent.putExtra("img", path + evaluationListObject.photo_back_side);
                startActivity(intent);
            }
        });

        imgWheel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, using the wheel photo name.
                Intent intent = new Intent(TrolleyEvaluationDetailsActivity.this, ImageDetail.class);
                intent.putExtra("img", path + evaluationListObject.photo_wheel);
                startActivity(intent);
            }
        });
    }

    /**
     * Writes each object field into its label with a fixed caption, then starts one Picasso load
     * per photo view; a null field is shown as the text "null" because of string concatenation.
     */
    private void setData(EvaluationListObject object) {
        txtCustName.setText("Customer Name : " + object.customer_name);
        txtAddress.setText("Address : " + object.address);
        txtContactPerson.setText("Contact Person : " + object.contact_person);
        txtMobileNumber.setText("Mobile Number : " + object.mobile_no);
        txtEmailId.setText("Email Id : " + object.email_id);

        txtTrolleyName.setText("Trolley Name : " + object.trolley_name);
        txtQuantity.setText("Quantity : " + object.trolley_quantity);
        txtLocation.setText("Location : " + object.trolley_location);
        txtLength.setText("Length : " + object.trolley_length);
        txtWidth.setText("Width : " + object.trolley_width);
        txtHeight.setText("Height : " + object.trolley_height);
        txtWeight.setText("Weight : " + object.trolley_weight);
        txtAge.setText("Age : " + object.trolley_age);

        txtUsedMaterial.setText("Used Material : " + object.material_used);
        txtmaterialSize.setText("Material Size : " + object.material_size);
        txtUsableMaterial.setText("Usable Material : " + object.usable_material);
        txtAccessories.setText("Accessories : " + object.accessories);
        txtWheelSize.setText("Wheel Size : " + object.wheel_size);
        txtWheelType.setText("Wheel Type : " + object.wheel_type);
        // Picasso loads asynchronously, showing the loading drawable until the image arrives and
        // the no_image drawable if the load fails; each request targets exactly one view, so the
        // eight photos load independently.
        Picasso.with(this).load(path + object.photo_1st_isometric_view).
                placeholder(R.drawable.loading).error(R.drawable.no_image).into(imgIsometricView1);
        Picasso.with(this).load(path + object.photo_2nd_isometric_view).
                placeholder(R.drawable.loading).error(R.drawable.no_image).into(imgIsometric2);
        Picasso.with(this).load(path + object.photo_left_hand_side).
                placeholder(R.drawable.loading).error(R.drawable.no_image).into(imgLeftSide);
        Picasso.with(this).load(path + object.photo_right_hand_side).
                placeholder(R.drawable.loading).error(R.drawable.no_image).into(imgRightSide);
        Picasso.with(this).load(path + object.photo_bottom).
                placeholder(R.drawable.loading).error(R.drawable.no_image).into(imgBottom);
        Picasso.with(this).load(path + object.photo_centre_location).
                placeholder(R.drawable.loading).error(R.drawable.no_image).into(imgCenter);
        Picasso.with(this).load(path + object.photo_back_side).
                placeholder(R.drawable.loading).error(R.drawable.no_image).into(imgBackSide);
        Picasso.with(this).load(path + object.photo_wheel).
                placeholder(R.drawable.loading).error(R.drawable.no_image).into(imgWheel);
    }

    /**
     * Resolves every view from activity_trolley_evaluation_details; a mistyped id leaves its field
     * null and fails later in setData or in the listener setup.
     */
    private void getIds() {
        txtCustName = findViewById(R.id.txtCustName);
        txtAddress = findViewById(R.id.txtAddress);
        txtContactPerson = findViewById(R.id.txtContactPerson);
        txtMobileNumber = findViewById(R.id.txtMobileNumber);
        txtEmailId = findViewById(R.id.txtEmailId);

        txtTrolleyName = findViewById(R.id.txtTrolleyName);
        txtQuantity = findViewById(R.id.txtQuantity);
        txtLocation = findViewById(R.id.txtLocation);
        txtLength = findViewById(R.id.txtLength);
        txtWidth = findViewById(R.id.txtWidth);
        txtHeight = findViewById(R.id.txtHeight);
        txtWeight = findViewById(R.id.txtWeight);
        txtAge = findViewById(R.id.txtAge);

        txtUsedMaterial = findViewById(R.id.txtUsedMaterial);
        txtmaterialSize = findViewById(R.id.txtmaterialSize);
        txtUsableMaterial = findViewById(R.id.txtUsableMaterial);
        txtAccessories = findViewById(R.id.txtAccessories);
        txtWheelSize = findViewById(R.id.txtWheelSize);
        txtWheelType = findViewById(R.id.txtWheelType);

        // Action icons: imgEdit opens edit mode and ivBack finishes the activity.
        imgEdit = findViewById(R.id.imgEdit);
        ivBack = findViewById(R.id.ivBack);

        // Photo thumbnails; each has a click handler in onCreate matched to its own photo field.
        imgIsometricView1 = findViewById(R.id.imgIsometricView1);
        imgIsometric2 = findViewById(R.id.imgIsometric2);
        imgLeftSide = findViewById(R.id.imgLeftSide);
        imgRightSide = findViewById(R.id.imgRightSide);
        imgBottom = findViewById(R.id.imgBottom);
        imgCenter = findViewById(R.id.imgCenter);
        imgBackSide = findViewById(R.id.imgBackSide);
        imgWheel = findViewById(R.id.imgWheel);
    }
}
