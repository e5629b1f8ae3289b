/*
 * Gives the editor's tool fragments one set-up path. The context is stored on attach, and each
 * onCreateView inflates a fresh rootView, then runs onViewInflated and initData before returning
 * it.
 */
package com.sydero.ps.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the editor's tool fragments: inflates getLayoutId into rootView, then calls
 * onViewInflated and initData.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context context;
    protected View rootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        onViewInflated(rootView);
        // Runs on every view creation, so it runs again when the view is created anew.
        initData();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void onViewInflated(View parentView);

    protected abstract void initData();
}
