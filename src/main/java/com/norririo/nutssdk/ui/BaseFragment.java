/*
 * Base for the SDK's fragments. A subclass picks its layout with setLayout in onCreate, and
 * onCreateView then runs initViews, initListeners, initData and afterInit in that order before
 * returning the inflated view. Resume and pause are reported to the tracking agent, and any dialog
 * held here is dismissed on destroy and dropped on detach.
 */
package com.norririo.nutssdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;

public abstract class BaseFragment extends Fragment {
    public String tag = this.getClass().getSimpleName();
    private View rootView;
    private ViewGroup container;
    protected Activity activity;
    private AlertDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        DCTrackingAgent.resume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        DCTrackingAgent.pause(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for setLayout's inflate call. When setLayout runs from onCreate, before the first
        // onCreateView, this is still null.
        this.container = container;
        // Order matters: listeners and data setup use the views that initViews looks up first.
        // rootView must already be set, or these calls fail.
        initViews();
        initListeners();
        initData();
        afterInit();
        rootView.setClickable(true);//consume touches so they don't reach views underneath
        return rootView;
    }

    public void setLayout(int layoutId) {
        if (getActivity() != null) {
            // If the fragment has no activity yet, rootView keeps its old value.
            rootView = getActivity().getLayoutInflater().inflate(layoutId, container, false);
        }
    }

    protected <T extends View> T findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    @Override
    public void onDetach() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        super.onDetach();
    }

    protected void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    protected abstract void afterInit();
}
