/*
 * Loads one picture, whose URL comes in the starting intent's "urlImg" extra, into a single image
 * view with Picasso, in a window without a status bar. A placeholder shows while the picture
 * loads, and an error picture replaces it if the load fails.
 */
package com.valnemex.android.sham_pro;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valnemex.android.sham_pro.master.MasterActivity;

/**
 * Shows one picture full screen. The details screen starts it with the picture's URL in "urlImg".
 */
public class PreviewPictureActivity extends MasterActivity {

    ImageView imagePreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preview_picture);
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar, so the picture gets the whole height of the
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupToolbar("");
        String url = getIntent().getStringExtra("urlImg");
        // Without a "urlImg" extra the URL is null, and what is shown then depends on how Picasso
        // handles a null path.
        Picasso.with(this).load(url).error(R.drawable.error_load_img).placeholder(R.drawable.loading_img_msg).into(imagePreview);
    }

    @Override
    protected void findViewsById() {
        imagePreview = findViewById(R.id.imagePreview);
    }

    @Override
    protected void assignActions() {

    }
}
