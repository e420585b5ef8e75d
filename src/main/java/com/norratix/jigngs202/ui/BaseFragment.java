/*
 * Runs each page through its lifecycle: onAttach keeps the Context, and onCreate registers with
 * EventBus when asked. onCreateView inflates the layout and binds it through BaseActivity.bind.
 * onViewCreated or onResume then calls initViews once per created view. showLoading and
 * hideLoading keep at most one dialog, which onDestroy dismisses along with unregistering from
 * EventBus.
 */
package com.norratix.jigngs202.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import org.greenrobot.eventbus.EventBus;

import lib.app.core.utils.AdControl;

/**
 * Base of every page: binds the layout of getLayoutId to viewBinding and runs initViews(), at
 * once or, for a lazy page, at its first onResume.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {
    public VB viewBinding;
    public Context context;
    /**
     * Created along with the fragment, unlike BaseActivity, which builds an AdControl only when
     * its hook asks for one.
     */
    public AdControl adControl = new AdControl();
    /**
     * Tracks whether initViews has run for the current view. onViewCreated resets it, so a
     * recreated view is initialised again.
     */
    private boolean viewsReady;
    private ProgressDialog loading;

    public abstract int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public void initViews() {
    }

    public boolean isLazyLoad() {
        return false;
    }

    public boolean useEventBus() {
        return false;
    }

    public boolean isSwipeEnabled() {
        return false;
    }

    public boolean isHomeButtonShown() {
        return false;
    }

    public boolean isEnabledLayout() {
        return false;
    }

    /**
     * True while the page is added to an activity.
     */
    public boolean canClick() {
        return isAdded() && getActivity() != null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(inflater, container, savedInstanceState), container, false);
        viewBinding = BaseActivity.bind(getClass(), root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example: a lazy page gets its view but the flag stays false until the page is resumed.
        // The first onResume then runs initViews, and later resumes skip it.
        viewsReady = false;
        if (!isLazyLoad()) {
            viewsReady = true;
            initViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For a non-lazy page the flag is already true here, so this branch runs only for lazy
        // pages.
        if (!viewsReady) {
            viewsReady = true;
            initViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showLoading(boolean cancelable) {
        // Dismisses any earlier dialog first so that only one is held. requireActivity throws if
        // the page is not attached.
        hideLoading();
        loading = new ProgressDialog(requireActivity());
        loading.setMessage("加载中...");
        loading.setCancelable(cancelable);
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
