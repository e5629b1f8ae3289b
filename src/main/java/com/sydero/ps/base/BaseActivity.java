/*
 * Fixes one set-up order for every screen: layout, view binding, status bar colour, then the
 * subclass's initViews and initData. Subclasses supply the layout and both init steps, and may
 * turn off the default status bar colour.
 */
package com.sydero.ps.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.sydero.ps.R;

/**
 * Base of every screen: sets the content view from getLayoutId, binds the views, then runs
 * initViews and initData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding right after setContentView means the bound fields are ready in initViews and
        // initData.
        ButterKnife.bind(this);
        // Screens that return false colour the status bar themselves in initViews.
        if (isStatusBarEnabled()) {
            setStatusBarColor(getResources().getColor(R.color.bg_main));
        }
        initViews();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected void setStatusBarColor(int color) {
        // The window paints its status bar with the given colour only when this flag is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }
}
