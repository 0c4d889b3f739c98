/*
 * Base fragment holding the inflated view, a context set by each subclass, and an optional loading
 * indicator. onCreateView drives the subclass hooks and then looks up progressSplash. startAnim
 * and stopAnim show or hide it only when it was found.
 */
package com.valnemex.android.sham_pro.master;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.valnemex.android.sham_pro.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Base fragment. onCreateView inflates the layout, then calls setContext, findViewsById and
 * assignActions in that order, so subclasses can use view and context in the last two.
 */
public abstract class MasterFragment extends Fragment {

    /**
     * Stays null until the subclass's setContext assigns it.
     */
    public Context context;
    public View view;
    protected abstract void assignActions();

    protected abstract void findViewsById(View view);

    public AVLoadingIndicatorView progressSplash;
    protected abstract View setViewInflater(LayoutInflater inflater, ViewGroup container);


    protected abstract void setContext();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = setViewInflater(inflater, container);
        setContext();
        findViewsById(view);
        assignActions();

        // Looked up only after assignActions, so startAnim called from findViewsById or
        // assignActions sees null and does nothing. Calls made after onCreateView returns, as in
        // ViewAllCategoryFragment, do show it.
        progressSplash = view.findViewById(R.id.progressSplash);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    protected void showSnackBarMessage(String message) {

        Snackbar.make(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    protected void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void startAnim(){
        if(progressSplash != null)
            progressSplash.smoothToShow();
    }

    public void stopAnim(){
        if(progressSplash != null)
            progressSplash.hide();
    }

}
