/*
 * Collects a trolley's size, weight, age, material details and its lists of materials,
 * accessories, wheel types and wheel sizes, then posts them and moves on to the photos screen. On
 * creation it reads the session token and login id from preferences and, in edit mode, fills the
 * form from the passed evaluation. When online it starts four background loads, each of which
 * parses its JSON reply into a list parser. Each select label opens a checklist dialog built from
 * the matching parser, and that dialog's Done button writes the checked names, comma-joined, into
 * a text view, which is where the choice is kept. Submit checks the required fields in order and
 * then sends every field's text in a background POST; a status of 200 opens
 * AddTrolleyPhotosActivity with the evaluation id, edit flag, path and evaluation object.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.digitaltrolleycare.Adapter.AccessoriesListAdapter;
import com.lanridor.digitaltrolleycare.Adapter.MaterialListAdapter;
import com.lanridor.digitaltrolleycare.Adapter.WheelSizeListAdapter;
import com.lanridor.digitaltrolleycare.Adapter.WheelTypeListAdapter;
import com.lanridor.digitaltrolleycare.Object.AccessoriesObject;
import com.lanridor.digitaltrolleycare.Object.EvaluationListObject;
import com.lanridor.digitaltrolleycare.Object.MaterialObject;
import com.lanridor.digitaltrolleycare.Object.WheelSizeObject;
import com.lanridor.digitaltrolleycare.Object.WheelTypeObject;
import com.lanridor.digitaltrolleycare.Parser.AccesoriesListParser;
import com.lanridor.digitaltrolleycare.Parser.AddTrollyDetailsParser;
import com.lanridor.digitaltrolleycare.Parser.MaterialListParser;
import com.lanridor.digitaltrolleycare.Parser.WheelSizeListParser;
import com.lanridor.digitaltrolleycare.Parser.WheelTypeListParser;
import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.CommonMethod;
import com.lanridor.digitaltrolleycare.Utils.Constants;
import com.lanridor.digitaltrolleycare.Utils.HttpUtility;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * prefManager comes from BaseActivity. Each network call runs in an inner AsyncTask whose
 * doInBackground returns null, so results travel back through the response fields, not through the
 * task's result value.
 */
public class AddTrollyDetailsActivity extends BaseActivity {

    /**
     * These inputs are read as plain text on submit, with no number parsing. In edit mode setData
     * fills them from the evaluation object.
     */
    private EditText edtLength,edtWidth,edtHeight,edtWeight,edtTrollyAge,edtMaterialSize,edtRemark,edtUsableMaterial;
    private ImageView ivBack;
    /**
     * Each txtSelect view opens a dialog. The matching txtMaterials, txtAccessories, txtWheelType
     * or txtWheelSize view shows the comma-joined choice, and submit posts that text.
     */
    private TextView txtSelectMaterials,txtMaterials,txtAccessories,txtSelectAccessories,txtSelectWheelType,txtWheelType,txtSelectWheelSize,
            txtWheelSize,txtTitle;
    private Button btnSubmit;
    /**
     * pDialog is shared by the materials load and the submit. pDialog1, pDialog2 and pDialog3
     * belong to the accessories, wheel type and wheel size loads. All are built in onCreate as
     * non-cancelable spinners.
     */
    private ProgressDialog pDialog,pDialog1,pDialog2,pDialog3,pDialog4;
    private MaterialListAdapter materialListAdapter;
    private AccessoriesListAdapter accessoriesListAdapter;
    /**
     * Stays null until the accessories load has finished and parsed. showAccesoriesDialog refuses
     * to open while it or its data is null.
     */
    private AccesoriesListParser accesoriesListParser;
    private WheelTypeListAdapter wheelTypeListAdapter;
    /**
     * Set when the wheel type load finishes. showWheelTypeDialog checks it and its data before
     * building the list.
     */
    private WheelTypeListParser wheelTypeListParser;
    private WheelSizeListAdapter wheelSizeListAdapter;
    /**
     * Set when the wheel size load finishes. showWheelSizeDialog checks it and its data before
     * building the list.
     */
    private WheelSizeListParser wheelSizeListParser;
    /**
     * Holds the parsed reply to the last submit. Only its status is read, to choose between going
     * on and showing an error toast.
     */
    private AddTrollyDetailsParser addTrollyDetailsParser;
    /**
     * Each holds the first line of a reply. A background method writes it and onPostExecute reads
     * it, and AsyncTask makes work done in doInBackground visible to onPostExecute. A failed list
     * request leaves its field as it was, which is null on the first load.
     */
    private String materialResponse,accesoriesResponse,wheelTypeResponse,wheelSizeResponse,addResponse;
    /**
     * Stays null until the materials load has parsed. showMaterialsDialog checks it and its data
     * before opening.
     */
    private MaterialListParser materialListParser;
    /**
     * Passed as the parent when a dialog layout is inflated. Because attachToRoot is false, it can
     * only affect layout parameters. On the first call it is still null.
     */
    ViewGroup viewGroup;
    private RecyclerView rvList;
    /**
     * Read once in onCreate and sent with every list request and with the submit.
     */
    private String login_id,token;
    /**
     * Comes from the launching intent in both modes. It is posted with the details and passed on
     * to the photos screen.
     */
    private String trolley_evaluation_id;
    /**
     * Rebuilt from scratch each time the matching dialog's Done is pressed. Each starts as the
     * empty literal, which the trim check in the Done handlers depends on.
     */
    private String materials="",accesories="",wheelType="",wheelSize="";
    /**
     * Split copies of the field text, used only by the edit-mode pre-check in the dialogs.
     */
    private String[]materialUsed,accessories,wheelTypeArray,wheelSizeArray;
    /**
     * Only set in edit mode. setData reads it, and it is forwarded to the photos screen after a
     * successful submit.
     */
    private EvaluationListObject evaluationListObject;
    /**
     * True only when the intent carries isEdit=true. It turns on form prefill and the dialog
     * pre-check, and it is forwarded unchanged.
     */
    private boolean isEdit;
    /**
     * Read only in edit mode, so it is null otherwise. It is forwarded to the photos screen
     * unchanged.
     */
    private String path;
    /**
     * The lists most recently read back from the dialog adapters when Done was pressed.
     */
    List<MaterialObject> material_list;
    List<AccessoriesObject> accessoriesObjectList;
    List<WheelTypeObject> wheelTypeObjectList;
    List<WheelSizeObject> wheelSizeObjectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_trolly_details);
        getSupportActionBar().hide();
        // getIds must run before anything else here, because the listeners and setData below use
        // the view fields it assigns.
        getIds();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A missing extra gives false, so plain launches open an empty form.
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        if(isEdit == true){
            // Edit-mode callers must pass this extra, because setData reads its fields straight
            // away and would throw on null.
            evaluationListObject = (EvaluationListObject) getIntent().getSerializableExtra("evaluationListObject");
            path = getIntent().getStringExtra("path");
            setData(evaluationListObject);
        }

        // Read in both modes. If the extra is absent the field is null.
        trolley_evaluation_id = getIntent().getStringExtra("trolley_evaluation_id");

        // The two reads must sit between connectDB and closeDB, which open and close the
        // preference store around them.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        token = prefManager.getString("token");
        prefManager.closeDB();

        // The dialogs are built before the loads start because each task's onPreExecute shows one
        // of them.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        pDialog1 = new ProgressDialog(this);
        pDialog1.setMessage("Loading...");
        pDialog1.setCancelable(false);
        pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        pDialog2 = new ProgressDialog(this);
        pDialog2.setMessage("Loading...");
        pDialog2.setCancelable(false);
        pDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        pDialog3 = new ProgressDialog(this);
        pDialog3.setMessage("Loading...");
        pDialog3.setCancelable(false);
        pDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        pDialog4 = new ProgressDialog(this);
        pDialog4.setMessage("Loading...");
        pDialog4.setCancelable(false);
        pDialog4.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // When offline no load starts, so every parser stays null and each select dialog shows its
        // "not available" toast instead of opening.
        if(CommonMethod.isOnline(AddTrollyDetailsActivity.this)){
            // execute runs each onPreExecute at once on the UI thread, so all four spinners appear
            // together. The background parts queue on AsyncTask's serial executor, so the four
            // requests run one after another, and each spinner closes when its own load finishes.
            new GetMatarialListAsync().execute();
            new GetAccessoriesListAsync().execute();
            new GetWheelTypeListAsync().execute();
            new GetWheelSizeListAsync().execute();
        }else {
            Toast.makeText(AddTrollyDetailsActivity.this,"No internet connection.", Toast.LENGTH_SHORT).show();
        }

        // Each label opens its checklist. The dialog methods guard against a load that has not
        // finished, has failed, or is offline.
        txtSelectMaterials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMaterialsDialog("Select Materials");
            }
        });

        txtSelectAccessories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAccesoriesDialog("Select Accessories");
            }
        });

        txtSelectWheelType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWheelTypeDialog("Select Wheel Type");
            }
        });

        txtSelectWheelSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWheelSizeDialog("Select Wheel Size");
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in this order, and only the first empty one is reported on
                // each tap. For example, with the length filled and the width empty, the toast
                // says "Enter trolly width." and nothing is sent. The remark may stay empty.
                if(edtLength.getText().toString().equals("")){
                    Toast.makeText(AddTrollyDetailsActivity.this,"Enter trolly length.", Toast.LENGTH_SHORT).show();
                }else if(edtWidth.getText().toString().equals("")){
                    Toast.makeText(AddTrollyDetailsActivity.this,"Enter trolly width.", Toast.LENGTH_SHORT).show();
                }else if(edtHeight.getText().toString().equals("")){
                    Toast.makeText(AddTrollyDetailsActivity.this,"Enter trolly height.", Toast.LENGTH_SHORT).show();
                }else if(edtWeight.getText().toString().equals("")){
                    Toast.makeText(AddTrollyDetailsActivity.this,"Enter trolly weight.", Toast.LENGTH_SHORT).show();
                }else if(edtTrollyAge.getText().toString().equals("")){
                    Toast.makeText(AddTrollyDetailsActivity.this,"Enter trolly age.", Toast.LENGTH_SHORT).show();
                }else if(edtMaterialSize.getText().toString().equals("")){
                    Toast.makeText(AddTrollyDetailsActivity.this,"Enter material size.", Toast.LENGTH_SHORT).show();
                }else if(edtUsableMaterial.getText().toString().equals("")){
                    Toast.makeText(AddTrollyDetailsActivity.this,"Enter usable material", Toast.LENGTH_SHORT).show();
                }else if(txtAccessories.getText().toString().equals("")){
                    Toast.makeText(AddTrollyDetailsActivity.this,"Select accessories.", Toast.LENGTH_SHORT).show();
                }else if(txtWheelType.getText().toString().equals("")){
                    Toast.makeText(AddTrollyDetailsActivity.this,"Select wheel type.", Toast.LENGTH_SHORT).show();
                }else if(txtWheelSize.getText().toString().equals("")){
                    Toast.makeText(AddTrollyDetailsActivity.this,"Select wheel size.", Toast.LENGTH_SHORT).show();
                }else{
                    // Connectivity is checked again at submit time, since it may have changed
                    // since the lists loaded.
                    if(CommonMethod.isOnline(AddTrollyDetailsActivity.this)){
                        new AddTrollyDetailsAsync().execute();
                    }else {
                        Toast.makeText(AddTrollyDetailsActivity.this,"No internet conection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void setData(EvaluationListObject evaluationListObject) {
        // setText shows a missing (null) field as an empty box, so nothing is posted back for it.
        edtLength.setText(evaluationListObject.trolley_length);
        edtWidth.setText(evaluationListObject.trolley_width);
        edtHeight.setText(evaluationListObject.trolley_height);
        edtWeight.setText(evaluationListObject.trolley_weight);
        edtTrollyAge.setText(evaluationListObject.trolley_age);
        // These selection fields are set as plain text. The dialogs later split this text on
        // commas to pre-check the saved choices in edit mode.
        txtMaterials.setText(evaluationListObject.material_used);
        edtMaterialSize.setText(evaluationListObject.material_size);
        edtUsableMaterial.setText(evaluationListObject.usable_material);
        txtAccessories.setText(evaluationListObject.accessories);
        txtWheelSize.setText(evaluationListObject.wheel_size);
        txtWheelType.setText(evaluationListObject.wheel_type);
        edtRemark.setText(evaluationListObject.remark);
    }

    /**
     * The null check only matters before onCreate has built the dialog. Once the dialog exists,
     * show and dismiss act on it directly.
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
     * pDialog1 to pDialog3 follow the same show and hide pattern for their own loads.
     */
    private void showProgressDialog1() {
        if (pDialog1 != null) {
            pDialog1.show();
        }
    }

    private void hideProgressDialog1() {
        if (pDialog1 != null) {
            pDialog1.dismiss();
        }
    }

    private void showProgressDialog2() {
        if (pDialog2 != null) {
            pDialog2.show();
        }
    }

    private void hideProgressDialog2() {
        if (pDialog2 != null) {
            pDialog2.dismiss();
        }
    }

    private void showProgressDialog3() {
        if (pDialog3 != null) {
            pDialog3.show();
        }
    }

    private void hideProgressDialog3() {
        if (pDialog3 != null) {
            pDialog3.dismiss();
        }
    }

    /**
     * The same show and hide pattern for the last spinner built in onCreate.
     */
    private void showProgressDialog4() {
        if (pDialog4 != null) {
            pDialog4.show();
        }
    }

    private void hideProgressDialog4() {
        if (pDialog4 != null) {
            pDialog4.dismiss();
        }
    }

    /**
     * Looks up every form view in activity_add_trolly_details. It must run after setContentView,
     * or every lookup returns null.
     */
    private void getIds() {
        edtLength = findViewById(R.id.edtLength);
        edtWidth = findViewById(R.id.edtWidth);
        edtHeight = findViewById(R.id.edtHeight);
        edtWeight = findViewById(R.id.edtWeight);
        edtTrollyAge = findViewById(R.id.edtTrollyAge);
        edtMaterialSize = findViewById(R.id.edtMaterialSize);
        edtRemark = findViewById(R.id.edtRemark);
        ivBack = findViewById(R.id.ivBack);
        edtUsableMaterial = findViewById(R.id.edtUsableMaterial);
        txtSelectMaterials = findViewById(R.id.txtSelectMaterials);
        txtMaterials = findViewById(R.id.txtMaterials);
        txtSelectAccessories = findViewById(R.id.txtSelectAccessories);
        txtAccessories = findViewById(R.id.txtAccessories);
        txtSelectWheelType = findViewById(R.id.txtSelectWheelType);
        txtWheelType = findViewById(R.id.txtWheelType);
        txtSelectWheelSize = findViewById(R.id.txtSelectWheelSize);
        txtWheelSize = findViewById(R.id.txtWheelSize);
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    /**
     * Builds a checklist dialog over the parsed materials. Done replaces txtMaterials with the
     * checked names, and Cancel leaves it as it was.
     */
    private void showMaterialsDialog(String title) {
        // The options come from the list load, which may have failed or brought no list.
        if (materialListParser == null || materialListParser.data == null) {
            Toast.makeText(AddTrollyDetailsActivity.this, "Materials not available.", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new view, adapter and dialog are built on each open. Only the parsed list objects, and
        // their isChecked flags, carry over between openings.
        View promptsView = LayoutInflater.from(this).inflate(R.layout.custom_alertdialogbox, viewGroup, false);

        viewGroup = promptsView.findViewById(android.R.id.content);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        rvList = promptsView.findViewById(R.id.rvList);
        txtTitle = promptsView.findViewById(R.id.txtTitle);
        // A RecyclerView shows no rows until it has a layout manager, so this is set before the
        // adapter.
        rvList.setLayoutManager(new LinearLayoutManager(this));
        txtTitle.setText(title);

        // In edit mode, mark each name the field shows (the saved ones until a Done changes them)
        // as checked on the parsed list itself, so a name unticked with Done stays unticked.
        // Matching is exact and case-sensitive with no trimming, so "Steel, Wood" splits into
        // "Steel" and " Wood" and only "Steel" matches. Flags are only set here, never cleared,
        // and they stay on the list between openings of the dialog.
        if(isEdit == true) {
            materialUsed = txtMaterials.getText().toString().split(",");
            for (int i = 0; i < materialUsed.length; i++) {
                // Reads the list parsed in GetMatarialListAsync, checked above.
                for (int j = 0; j < materialListParser.data.material_list.size(); j++) {
                    if (materialUsed[i].equals(materialListParser.data.material_list.get(j).material_name)) {
                        materialListParser.data.material_list.get(j).isChecked = true;
                        break;
                    }
                }
            }
        }

        // The adapter receives the parser's own list, and Done reads the checked state back
        // through getList.
        materialListAdapter = new MaterialListAdapter(this);
        materialListAdapter.setList(materialListParser.data.material_list);
        rvList.setAdapter(materialListAdapter);

        alertDialogBuilder
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The joined text follows list order, not the order in which items were
                        // ticked. For example, with Steel and Wood checked, materials becomes
                        // "Steel,Wood," before the trim.
                        material_list = materialListAdapter.getList();
                        materials = "";
                        for (int i = 0; i < material_list.size(); i++) {
                            if(material_list.get(i).isChecked == true) {
                                materials = materials + material_list.get(i).material_name+",";
                            }
                        }
                        System.out.println("materials"+materials);

                        // When nothing was checked, materials still refers to the same empty
                        // literal assigned above, so the trim is skipped. Otherwise substring
                        // drops the trailing comma, turning "Steel,Wood," into "Steel,Wood".
                        if(materials != ""){
                            materials = materials.substring(0,materials.length()-1);
                        }
                        // The field text is what submit posts. An empty result clears it.
                        txtMaterials.setText(materials);
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialogBuilder.setView(promptsView);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Works like the materials dialog, over accessory_name. Done rewrites txtAccessories, and
     * submit rejects the form while that text is empty.
     */
    private void showAccesoriesDialog(String title) {
        // The options come from the list load, which may have failed or brought no list.
        if (accesoriesListParser == null || accesoriesListParser.data == null) {
            Toast.makeText(AddTrollyDetailsActivity.this, "Accessories not available.", Toast.LENGTH_SHORT).show();
            return;
        }
        View promptsView = LayoutInflater.from(this).inflate(R.layout.custom_alertdialogbox, viewGroup, false);

        viewGroup = promptsView.findViewById(android.R.id.content);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        rvList = promptsView.findViewById(R.id.rvList);
        txtTitle = promptsView.findViewById(R.id.txtTitle);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        txtTitle.setText(title);

        if(isEdit == true) {
            // Edit mode pre-check for accessories uses the same rules as materials: exact match on
            // the field's split text, first match only, and flags never cleared.
            accessories = txtAccessories.getText().toString().split(",");
            for (int i = 0; i < accessories.length; i++) {
                for (int j = 0; j < accesoriesListParser.data.accessories_list.size(); j++) {
                    if (accessories[i].equals(accesoriesListParser.data.accessories_list.get(j).accessory_name)) {
                        accesoriesListParser.data.accessories_list.get(j).isChecked = true;
                        break;
                    }
                }
            }
        }

        // A fresh adapter is built over the same parsed list each time, so flags from earlier
        // openings remain visible.
        accessoriesListAdapter = new AccessoriesListAdapter(this);
        accessoriesListAdapter.setList(accesoriesListParser.data.accessories_list);
        rvList.setAdapter(accessoriesListAdapter);

        alertDialogBuilder
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Checked accessory names are joined in list order with commas, and the
                        // trailing comma is trimmed when at least one was appended.
                        accessoriesObjectList = accessoriesListAdapter.getList();
                        accesories = "";
                        for (int i = 0; i < accessoriesObjectList.size(); i++) {
                            if(accessoriesObjectList.get(i).isChecked == true) {
                                accesories = accesories + accessoriesObjectList.get(i).accessory_name+",";
                            }
                        }
                        System.out.println("accesories"+accesories);

                        if(accesories != ""){
                            accesories = accesories.substring(0,accesories.length()-1);
                        }
                        // This text is the only place the accessory choice is kept.
                        txtAccessories.setText(accesories);
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialogBuilder.setView(promptsView);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Works like the materials dialog, using each item's type as the name that is matched and
     * joined.
     */
    private void showWheelTypeDialog(String title) {
        // The options come from the list load, which may have failed or brought no list.
        if (wheelTypeListParser == null || wheelTypeListParser.data == null) {
            Toast.makeText(AddTrollyDetailsActivity.this, "Wheel types not available.", Toast.LENGTH_SHORT).show();
            return;
        }
        View promptsView = LayoutInflater.from(this).inflate(R.layout.custom_alertdialogbox, viewGroup, false);

        viewGroup = promptsView.findViewById(android.R.id.content);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        rvList = promptsView.findViewById(R.id.rvList);
        txtTitle = promptsView.findViewById(R.id.txtTitle);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        txtTitle.setText(title);

        if(isEdit == true) {
            // Edit mode pre-check for wheel types uses the same rules as materials: exact match on
            // the field's split text, first match only, and flags never cleared.
            wheelTypeArray = txtWheelType.getText().toString().split(",");
            for (int i = 0; i < wheelTypeArray.length; i++) {
                for (int j = 0; j < wheelTypeListParser.data.wheel_type_list.size(); j++) {
                    if (wheelTypeArray[i].equals(wheelTypeListParser.data.wheel_type_list.get(j).type)) {
                        wheelTypeListParser.data.wheel_type_list.get(j).isChecked = true;
                        break;
                    }
                }
            }
        }

        // The adapter shows the parser's wheel_type_list, so its flags carry over between
        // openings.
        wheelTypeListAdapter = new WheelTypeListAdapter(this);
        wheelTypeListAdapter.setList(wheelTypeListParser.data.wheel_type_list);
        rvList.setAdapter(wheelTypeListAdapter);

        alertDialogBuilder
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Done rebuilds wheelType from the checked items. With none checked, the
                        // field is cleared and submit then asks for a wheel type.
                        wheelTypeObjectList = wheelTypeListAdapter.getList();
                        wheelType = "";
                        for (int i = 0; i < wheelTypeObjectList.size(); i++) {
                            if(wheelTypeObjectList.get(i).isChecked == true) {
                                wheelType = wheelType + wheelTypeObjectList.get(i).type+",";
                            }
                        }
                        System.out.println("wheelType"+wheelType);

                        if(wheelType != ""){
                            wheelType = wheelType.substring(0,wheelType.length()-1);
                        }
                        txtWheelType.setText(wheelType);
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialogBuilder.setView(promptsView);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Works like the materials dialog, using each item's size as the text that is matched and
     * joined.
     */
    private void showWheelSizeDialog(String title) {
        // The options come from the list load, which may have failed or brought no list.
        if (wheelSizeListParser == null || wheelSizeListParser.data == null) {
            Toast.makeText(AddTrollyDetailsActivity.this, "Wheel sizes not available.", Toast.LENGTH_SHORT).show();
            return;
        }
        View promptsView = LayoutInflater.from(this).inflate(R.layout.custom_alertdialogbox, viewGroup, false);

        viewGroup = promptsView.findViewById(android.R.id.content);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        rvList = promptsView.findViewById(R.id.rvList);
        txtTitle = promptsView.findViewById(R.id.txtTitle);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        txtTitle.setText(title);

        if(isEdit == true) {
            // Edit mode pre-check for wheel sizes uses the same rules as materials: exact match on
            // the field's split text, first match only, and flags never cleared.
            wheelSizeArray = txtWheelSize.getText().toString().split(",");
            for (int i = 0; i < wheelSizeArray.length; i++) {
                for (int j = 0; j < wheelSizeListParser.data.wheel_size_list.size(); j++) {
                    if (wheelSizeArray[i].equals(wheelSizeListParser.data.wheel_size_list.get(j).size)) {
                        wheelSizeListParser.data.wheel_size_list.get(j).isChecked = true;
                        break;
                    }
                }
            }
        }

        // The adapter is built over wheel_size_list again on each open.
        wheelSizeListAdapter = new WheelSizeListAdapter(this);
        wheelSizeListAdapter.setList(wheelSizeListParser.data.wheel_size_list);
        rvList.setAdapter(wheelSizeListAdapter);

        alertDialogBuilder
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Checked sizes are joined in list order. For example, checked sizes "8"
                        // and "10" give "8,10" after the trim.
                        wheelSizeObjectList = wheelSizeListAdapter.getList();
                        wheelSize = "";
                        for (int i = 0; i < wheelSizeObjectList.size(); i++) {
                            if(wheelSizeObjectList.get(i).isChecked == true) {
                                wheelSize = wheelSize + wheelSizeObjectList.get(i).size+",";
                            }
                        }
                        System.out.println("wheelSize"+wheelSize);

                        if(wheelSize != ""){
                            wheelSize = wheelSize.substring(0,wheelSize.length()-1);
                        }
                        // Submit posts this text as wheel_size and rejects the form while it is
                        // empty.
                        txtWheelSize.setText(wheelSize);
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialogBuilder.setView(promptsView);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Loads the materials list. The spinner shows before the request, and parsing happens back on
     * the UI thread after it.
     */
    private class GetMatarialListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... voids) {
            // The request stores its reply in materialResponse, so the value returned here is not
            // used.
            getMaterialList();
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
            // The result is kept even when status is not 200, so showMaterialsDialog opens
            // whenever the parser and its data are non-null.
            materialListParser = CommonMethod.fromJson(materialResponse, MaterialListParser.class);

            // A reply that did not parse gives the "not available" toast. A reply with a non-200
            // status gives "No data found."
            if(materialListParser != null){
                if (materialListParser.status != 200) {
                    Toast.makeText(AddTrollyDetailsActivity.this,"No data found.",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(AddTrollyDetailsActivity.this,"Materials not available.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends a GET with the token and login id in the query string, and keeps the first line of the
     * reply in materialResponse.
     */
    private String getMaterialList() {
        try {
            String url = Constants.BASE_URL + Constants.get_material_list + "token=" + token + "&login_id=" + login_id;

            HttpUtility.sendGetRequest(url);
            // Only the first line of a multi-line reply is kept, so the JSON is expected to arrive
            // on one line.
            String[] result = HttpUtility.readMultipleLinesRespone();
            if (result.length > 0) {
                materialResponse = result[0];
                System.out.println("material_list_resp" + materialResponse);
                // Disconnects on the success path here, and below on both the empty and the
                // exception paths.
                HttpUtility.disconnect();
                return materialResponse;
            }
        } catch (IOException e) {
            // An IOException is printed and not rethrown, so the task still finishes and
            // onPostExecute parses whatever materialResponse holds.
            e.printStackTrace();
            System.out.println("material_list_exception: " + e.getMessage());
        }

        HttpUtility.disconnect();
        return materialResponse;
    }

    /**
     * Submits the form. It shares pDialog with the materials load, and on a 200 reply it opens the
     * photos screen.
     */
    private class AddTrollyDetailsAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... voids) {
            addTrollyDetails();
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
            // addResponse is null after a failed request, so a failure is parsed from null rather
            // than from an earlier reply.
            addTrollyDetailsParser = CommonMethod.fromJson(addResponse, AddTrollyDetailsParser.class);

            if(addTrollyDetailsParser != null){
                if (addTrollyDetailsParser.status == 200) {
                    Toast.makeText(AddTrollyDetailsActivity.this,"Trolly details added successfully.", Toast.LENGTH_SHORT).show();
                    // Passes the evaluation id, edit flag, path and evaluation object on. The last
                    // two are null when the form was not opened for editing.
                    Intent intent = new Intent(AddTrollyDetailsActivity.this,AddTrolleyPhotosActivity.class);
                    intent.putExtra("trolley_evaluation_id",trolley_evaluation_id);
                    intent.putExtra("isEdit",isEdit);
                    intent.putExtra("path",path);
                    intent.putExtra("evaluationListObject",evaluationListObject);
                    // This activity is not finished, so Back from the photos screen returns to
                    // this form.
                    startActivity(intent);
                }else{
                    Toast.makeText(AddTrollyDetailsActivity.this,"Something wrong.", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(AddTrollyDetailsActivity.this,"Trolly not added.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Collects every field's current text into form parameters and posts them. The reply's first
     * line is kept in addResponse.
     */
    private String addTrollyDetails() {
        HashMap<String, String> params = new HashMap<>();

        try {
            params.put("token", token);
            params.put("login_id", login_id);
            // String.valueOf on a null String gives the text "null", so a missing evaluation id is
            // sent as that word.
            params.put("trolley_evaluation_id", String.valueOf(trolley_evaluation_id));
            params.put("trolley_length", edtLength.getText().toString());
            params.put("trolley_width", edtWidth.getText().toString());
            params.put("trolley_height", edtHeight.getText().toString());
            params.put("trolley_weight", edtWeight.getText().toString());
            params.put("trolley_age", edtTrollyAge.getText().toString());
            // The selection fields post the comma-joined text written by the dialogs or by
            // setData.
            params.put("material_used", txtMaterials.getText().toString());
            params.put("material_size",edtMaterialSize.getText().toString());
            params.put("accessories", txtAccessories.getText().toString());
            params.put("wheel_size", txtWheelSize.getText().toString());
            params.put("wheel_type", txtWheelType.getText().toString());
            params.put("usable_material", edtUsableMaterial.getText().toString());
            // The remark is posted even when empty, since the submit checks skip it.
            params.put("remark", edtRemark.getText().toString());

            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.add_trolley_detail, params);
            String[] result = HttpUtility.readMultipleLinesRespone();
            if (result.length > 0) {
                addResponse = result[0];
                System.out.println("add_trolly_details_resp" + addResponse);
                HttpUtility.disconnect();
                return addResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("add_trolly_details_exception: " + e.getMessage());
        }

        // Clearing the reply here means a failed or empty submit never reuses the text of an
        // earlier successful one.
        addResponse = null;
        HttpUtility.disconnect();
        return addResponse;
    }

    /**
     * Loads the accessories list in the same way as materials, with its own spinner.
     */
    private class GetAccessoriesListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... voids) {
            getAccessories();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog1();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog1();
            // The parsed result is kept whatever its status, and showAccesoriesDialog gates only
            // on it and its data being non-null.
            accesoriesListParser = CommonMethod.fromJson(accesoriesResponse, AccesoriesListParser.class);

            if(accesoriesListParser != null){
                if (accesoriesListParser.status != 200) {
                    Toast.makeText(AddTrollyDetailsActivity.this,"No data found.",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(AddTrollyDetailsActivity.this,"Materials not available.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the GET URL with the accessories endpoint and keeps the first reply line in
     * accesoriesResponse.
     */
    private String getAccessories() {
        try {
            String url = Constants.BASE_URL + Constants.get_accessories_list + "token=" + token + "&login_id=" + login_id;

            HttpUtility.sendGetRequest(url);
            String[] result = HttpUtility.readMultipleLinesRespone();
            if (result.length > 0) {
                accesoriesResponse = result[0];
                System.out.println("accesoriesResponse" + accesoriesResponse);
                HttpUtility.disconnect();
                return accesoriesResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("accesoriesException: " + e.getMessage());
        }

        // On failure or an empty reply the field keeps its earlier value, which is null on the
        // first load.
        HttpUtility.disconnect();
        return accesoriesResponse;
    }

    /**
     * Loads the wheel type list, showing pDialog2 while it runs.
     */
    private class GetWheelTypeListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... voids) {
            getWheelType();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog2();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog2();
            // The result is kept whatever its status. showWheelTypeDialog gates on it and its
            // data.
            wheelTypeListParser = CommonMethod.fromJson(wheelTypeResponse, WheelTypeListParser.class);

            if(wheelTypeListParser != null){
                if (wheelTypeListParser.status != 200) {
                    Toast.makeText(AddTrollyDetailsActivity.this,"No data found.",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(AddTrollyDetailsActivity.this,"Materials not available.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the GET URL with the wheel type endpoint and keeps the first reply line in
     * wheelTypeResponse.
     */
    private String getWheelType() {
        try {
            String url = Constants.BASE_URL + Constants.get_wheel_type_list + "token=" + token + "&login_id=" + login_id;

            HttpUtility.sendGetRequest(url);
            String[] result = HttpUtility.readMultipleLinesRespone();
            if (result.length > 0) {
                wheelTypeResponse = result[0];
                System.out.println("wheelTypeResponse" + wheelTypeResponse);
                HttpUtility.disconnect();
                return wheelTypeResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("wheelTypeException: " + e.getMessage());
        }

        // On failure the response field is left as it was before this method runs.
        HttpUtility.disconnect();
        return wheelTypeResponse;
    }

    /**
     * Loads the wheel size list, showing pDialog3 while it runs.
     */
    private class GetWheelSizeListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... voids) {
            getWheelSize();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog3();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog3();
            // The result is kept whatever its status. showWheelSizeDialog gates on it and its
            // data.
            wheelSizeListParser = CommonMethod.fromJson(wheelSizeResponse, WheelSizeListParser.class);

            if(wheelSizeListParser != null){
                if (wheelSizeListParser.status != 200) {
                    Toast.makeText(AddTrollyDetailsActivity.this,"No data found.",Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(AddTrollyDetailsActivity.this,"Materials not available.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the GET URL with the wheel size endpoint and keeps the first reply line in
     * wheelSizeResponse.
     */
    private String getWheelSize() {
        try {
            String url = Constants.BASE_URL + Constants.get_wheel_size_list + "token=" + token + "&login_id=" + login_id;

            HttpUtility.sendGetRequest(url);
            String[] result = HttpUtility.readMultipleLinesRespone();
            if (result.length > 0) {
                wheelSizeResponse = result[0];
                System.out.println("wheelSizeResponse" + wheelSizeResponse);
                HttpUtility.disconnect();
                return wheelSizeResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("wheelSizeException: " + e.getMessage());
        }

        // On failure or an empty reply the field keeps its earlier value, and the connection is
        // still closed.
        HttpUtility.disconnect();
        return wheelSizeResponse;
    }
}
