/*
 * Shows one image full screen, loading it with Glide from the URL passed under AppUtils.IMAGE_URL,
 * and closes when the toolbar up arrow is tapped. The toolbar is only set up when the layout
 * contains it.
 */
package com.elrivo.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.elrivo.R;
import com.elrivo.utils.AppUtils;

public class ImageFullViewActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_view);
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Image");
            toolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));
        }
        ImageView image = findViewById(R.id.imgFullView);
        // With no extras the image view stays empty; Glide.with(this) ties the load to this
        // activity's lifecycle.
        if (getIntent().getExtras() != null) {
            String imageUrl = getIntent().getExtras().getString(AppUtils.IMAGE_URL);
            Glide.with(this).load(imageUrl).into(image);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu show, although no items are added here.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity directly instead of navigating to a parent, and the call
            // still falls through to the superclass afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
