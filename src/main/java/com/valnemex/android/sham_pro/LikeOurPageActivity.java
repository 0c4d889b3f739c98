/*
 * Shows a screen with two images that open the app's social pages. The Facebook image builds a
 * link that targets the installed Facebook app when it can and otherwise falls back to the web
 * page. The YouTube image opens a fixed channel URL. Both go out as ACTION_VIEW intents started
 * from this activity.
 */
package com.valnemex.android.sham_pro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valnemex.android.sham_pro.master.MasterActivity;

public class LikeOurPageActivity extends MasterActivity {
    ImageView likeFacebook;
    ImageView subscribeYoutube;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_like_our_page);
        super.onCreate(savedInstanceState);
        setupToolbar(getString(R.string.like_our_page));

    }

    @Override
    protected void findViewsById() {
        likeFacebook=findViewById(R.id.likeFacebook);
        subscribeYoutube=findViewById(R.id.subscribeYoutube);
    }

    @Override
    protected void assignActions() {

        likeFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              openFacebookPage();
            }
        });
        subscribeYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openYouTube();
            }
        });
    }


    /**
     * Gets the URI from getFacebookPageURL and hands it to whatever activity handles ACTION_VIEW
     * for it; FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
     */
    public void openFacebookPage(){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(getFacebookPageURL(this)));
        startActivity(intent);

    }

    public String getFacebookPageURL(Context context) {
        final String FACEBOOK_URL = "https://www.facebook.com/example.page/";
        String facebookPageID = "123456789012345";
        PackageManager packageManager = context.getPackageManager();
        try {
            if (!getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled) {
                return FACEBOOK_URL; //fb app disabled, normal web url
            }
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + facebookPageID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }
    /**
     * Opens the channel as a plain https URL through ACTION_VIEW, so any app registered for that
     * link or a browser can take it.
     */
    private void openYouTube() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/channel/UCexamplechannel000000000"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);}
}
