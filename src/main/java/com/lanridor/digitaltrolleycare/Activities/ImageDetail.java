/*
 * Shows one image full screen in a TouchImageView, loaded with Picasso from the URL in the "img"
 * extra that both complaint screens send. The back icon and the home menu item both leave the
 * screen.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.lanridor.digitaltrolleycare.R;
import com.lanridor.digitaltrolleycare.Utils.TouchImageView;
import com.squareup.picasso.Picasso;

public class ImageDetail extends BaseActivity {
    private ImageView ivBack;
    private TouchImageView imgTouch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail);
        getSupportActionBar().hide();
        ivBack = findViewById(R.id.ivBack);
        imgTouch = findViewById(R.id.imgDisplay);
        String img = getIntent().getStringExtra("img");
        // The loading drawable shows while fetching, and no_image replaces it if the load fails.
        Picasso.with(ImageDetail.this).load(img).placeholder(R.drawable.loading).error(R.drawable.no_image).into(imgTouch);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true marks the home item as handled; other items go to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
