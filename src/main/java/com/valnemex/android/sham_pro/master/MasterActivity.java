/*
 * Base activity that defers layout inflation to its own onCreate. A subclass calls setContentView
 * before super.onCreate, and onCreate then inflates that stored layout and looks up the optional
 * progressSplash indicator. It calls findViewsById before assignActions, so actions can use the
 * found views. It also supplies message helpers, an up-button toolbar setup and finish on the home
 * item.
 */
package com.valnemex.android.sham_pro.master;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.valnemex.android.sham_pro.R;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class MasterActivity extends AppCompatActivity {

    public Context context;
    public AVLoadingIndicatorView progressSplash;
    private int contentViewResource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(contentViewResource);
        // This is the application context, not the activity, so it stays valid after the activity
        // is gone.
        context = getApplicationContext();
        // Null when the layout has no progressSplash view; startAnim and stopAnim check for that.
        progressSplash=findViewById(R.id.progressSplash);
        findViewsById();
        assignActions();


    }

    // Only stores the layout; it is inflated in onCreate
    @Override
    public void setContentView(int layoutResID) {
        contentViewResource = layoutResID;
    }

    protected abstract void assignActions();

    protected abstract void findViewsById();

    protected void showSnackBarMessage(String message) {

        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    protected void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void setupToolbar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up in the toolbar just closes this activity, and true marks the item as handled.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    public void startAnim(){
        if (progressSplash!=null)
            progressSplash.smoothToShow();
    }

    public void stopAnim(){
        if (progressSplash!=null)
            progressSplash.hide();
    }

}
