/*
 * Runs a two-step flow for each slot. A tap opens the camera with CAMERA_CODE plus the slot index.
 * The camera result opens the cropper with CROP_CODE plus the same index. The crop result is
 * compressed, shown in the slot and uploaded on its own thread. The names array holds, for each
 * slot, the file name the form will send, and getName and setName read and preset it. Only one
 * capture should be pending at a time, because all slots share the single imageUrl field.
 */
package com.lanridor.digitaltrolleycare.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.theartofdev.edmodo.cropper.CropImage;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The photo slots of a form. A tap on a slot takes a picture with the camera and hands it to the
 * cropper; the cropped picture is compressed into the app folder as PRODUCT_millis.jpg, shown in
 * the slot and uploaded by FTP. The activity passes its onActivityResult calls on to this class.
 */
public class PhotoPicker {

    /**
     * The gap of 100 keeps camera and crop codes apart for up to 100 slots. With eight slots the
     * codes are 100 to 107 and 200 to 207.
     */
    private static final int CAMERA_CODE = 100, CROP_CODE = 200;
    private final Activity activity;
    private final ImageView[] slots;
    /**
     * Filled with empty strings so getName never returns null for an untouched slot.
     */
    private final String[] names;
    /**
     * Set on each tap and read when the camera result arrives. It carries the capture location
     * from one call to the next.
     */
    private Uri imageUrl;

    public PhotoPicker(Activity activity, ImageView... slots) {
        this.activity = activity;
        this.slots = slots;
        names = new String[slots.length];
        Arrays.fill(names, "");
        for (int i = 0; i < slots.length; i++) {
            final int slot = i;
            slots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Every capture writes to this same file, replacing the previous one.
                    // FileProvider wraps it in a content Uri the camera app can write to.
                    File file = new File(Environment.getExternalStorageDirectory(), ".jpg");
                    imageUrl = FileProvider.getUriForFile(PhotoPicker.this.activity,
                            "com.lanridor.digitaltrolleycare.provider", file);
                    captureImage.putExtra(MediaStore.EXTRA_OUTPUT, imageUrl);
                    // The slot index travels in the request code: slot 3 uses 103, and
                    // onActivityResult turns it back into the slot.
                    PhotoPicker.this.activity.startActivityForResult(captureImage, CAMERA_CODE + slot);
                }
            });
        }
    }

    /** The name of the slot's uploaded file, "" while it has none. */
    public String getName(int slot) {
        return names[slot];
    }

    /** Keeps a photo saved earlier in the slot until another is taken. */
    public void setName(int slot, String name) {
        names[slot] = name;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled camera or crop results change nothing, so the slot keeps its old name and
        // image.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Camera results: hand the captured image to the cropper
        if (requestCode >= CAMERA_CODE && requestCode < CAMERA_CODE + slots.length) {
            // The crop code keeps the slot offset, so camera code 103 becomes crop code 203. The
            // cropper reads the image from the imageUrl set by the tap.
            activity.startActivityForResult(CropImage.activity(imageUrl).getIntent(activity),
                    CROP_CODE + requestCode - CAMERA_CODE);
        }
        // Cropped results: compress into the app folder, upload, and show the preview
        if (requestCode >= CROP_CODE && requestCode < CROP_CODE + slots.length) {
            // For example, crop code 203 gives slot 3.
            int slot = requestCode - CROP_CODE;
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            try {
                final Calendar cal = Calendar.getInstance();
                final String path = Environment.getExternalStorageDirectory().toString() + File.separator + "Digital_Trolley_Care";
                new File(path).mkdirs();
                // File(URI) accepts only a file-scheme URI. Any other scheme throws, and the catch
                // below leaves the slot as it was.
                File file = new File(new URI(String.valueOf(result.getUri())));
                // The name is PRODUCT_ followed by the current millisecond count, so each saved
                // photo gets its own file name.
                final File file_pic = new File(path, "PRODUCT_" + cal.getTimeInMillis() + ".jpg");
                OutputStream fOutputStream = new FileOutputStream(file_pic);
                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                // Quality 60 of 100 makes the file smaller at some cost in detail. The decoded
                // bitmap is kept and shown as the preview.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOutputStream);
                fOutputStream.flush();
                fOutputStream.close();

                // The name is recorded as soon as the file is saved, without waiting for the
                // upload thread.
                names[slot] = file_pic.getName();
                // The FTP transfer is blocking network work, which Android does not allow on the
                // main thread, so it runs on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadPhoto(file_pic);
                    }
                }).start();
                slots[slot].setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Connects, logs in and uploads in binary mode. It returns false only when one of these steps
     * throws.
     */
    private static boolean uploadPhoto(File file) {
        FTPClient client = new FTPClient();
        boolean flag = true;
        String host = Constants.FTP_HOST;
        String username = "uploader@files.example";
        String password = "YOUR_FTP_PASSWORD";

        try {
            Log.e("Upload", "Started");
            client.connect(host);
            client.login(username, password);
            // Binary mode keeps the JPEG bytes from being changed as text during transfer.
            client.setType(FTPClient.TYPE_BINARY);
            // The listener only logs. upload returns once the transfer has ended.
            client.upload(file, new FTPDataTransferListener() {
                public void started() {
                    Log.e("Upload", "Started");
                }

                public void transferred(int length) {
                }

                public void completed() {
                    Log.e("Upload", "Completed");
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
                // disconnect(true) sends the QUIT command before closing. An error from it is
                // caught so the method still returns false.
                client.disconnect(true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return flag;
    }
}
