/*
 * Sets up each screen in a fixed order in onCreate: inflate the layout id from initContentView,
 * set it as the content, and bind it into viewBinding by reflection. Next it creates AdControl and
 * registers with EventBus when the hooks ask, and calls init last. Because init runs last,
 * subclasses can already use viewBinding and receive events there. isUserEvent must return the
 * same value in onCreate and onDestroy so that registration and unregistration match.
 */
package com.norratix.jigngs202.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.djkj.sddq.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;

import lib.app.core.utils.AdControl;

/**
 * Base of every screen: binds the layout of initContentView to viewBinding, then runs init().
 */
public abstract class BaseActivity<VB extends ViewBinding> extends FragmentActivity {
    public VB viewBinding;
    public AdControl adControl;

    public abstract int initContentView(Bundle savedInstanceState);

    public abstract void init();

    /**
     * Status-bar style of the screen; 0 is the default.
     */
    public int getImmersionTag() {
        return 0;
    }

    /**
     * True registers the screen with EventBus from onCreate to onDestroy.
     */
    public boolean isUserEvent() {
        return false;
    }

    public boolean isUserADControl() {
        return false;
    }

    public boolean isPermiss() {
        return !isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(initContentView(savedInstanceState), null);
        setContentView(root);
        // getClass() is the concrete subclass, and its type argument names the binding class to
        // use.
        viewBinding = bind(getClass(), root);
        if (isUserADControl()) {
            adControl = new AdControl();
        }
        if (isUserEvent()) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isUserEvent()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sets the text of the layout's title bar; its back control closes the screen.
     */
    public void getCustomTitle(String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
    }

    /**
     * Calls the static bind(View) of the binding class that the subclass names as its type argument.
     */
    @SuppressWarnings("unchecked")
    static <VB> VB bind(Class<?> type, View root) {
        // Climbs from the concrete class until one has a generic superclass. For example, a
        // subclass of AboutMeActivity is passed up to AboutMeActivity, whose superclass
        // BaseActivity<ActivityAboutMeBinding> supplies the binding.
        while (!(type.getGenericSuperclass() instanceof ParameterizedType)) {
            type = type.getSuperclass();
        }
        // Takes the first type argument, so the binding must be the first generic parameter and a
        // concrete class, not a type variable.
        Class<?> binding = (Class<?>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return (VB) binding.getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            // A missing or failing bind method shows up as an IllegalStateException during
            // onCreate or onCreateView.
            throw new IllegalStateException(e);
        }
    }
}
