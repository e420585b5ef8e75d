/*
 * Checks name and password locally, then calls HttpManager.login and handles its callback on the
 * UI thread. The login button stays disabled while a request is in flight. A success posts
 * AutoLoginEvent(true), shows a toast and closes the screen. The register link opens
 * RegisterDH19Activity; when an EventRegister event arrives, onRegister puts the new name into the
 * form.
 */
package com.norratix.jigngs202.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import lib.common.core.util.ToastUtils;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityLoginDh19Binding;
import com.norratix.jigngs202.net.HttpManager;
import com.norratix.jigngs202.net.event.AutoLoginEvent;
import com.norratix.jigngs202.net.event.EventRegister;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Log in with name and password at the account service. HttpManager.login keeps the user in
 * CacheUtils; on success AutoLoginEvent(true) is posted and the screen closes.
 */
public class LoginDH19Activity extends BaseActivity<ActivityLoginDh19Binding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_login_dh19;
    }

    /**
     * Returns true, marking this screen as one that takes user events, alongside the EventBus
     * subscriber onRegister.
     */
    @Override
    public boolean isUserEvent() {
        return true;
    }

    @Override
    public void init() {
        getCustomTitle("登录");
        viewBinding.btnLogin.setOnClickListener(v -> login());
        viewBinding.tvRegister.setOnClickListener(v -> startActivity(new Intent(this, RegisterDH19Activity.class)));
    }

    private void login() {
        String name = viewBinding.etName.getText().toString();
        String password = viewBinding.etPassword.getText().toString();
        // The fields are not trimmed, so a name made only of spaces passes this check.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, "用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "密码不能为空");
            return;
        }
        // Disabling stops a second request from being sent before the callback turns the button
        // back on.
        viewBinding.btnLogin.setEnabled(false);
        // All view work is moved to the main thread with runOnUiThread. An empty username means
        // failure; the server's errMsg is shown when present, otherwise a generic failure text.
        HttpManager.login(name, password, (username, errMsg) -> runOnUiThread(() -> {
            viewBinding.btnLogin.setEnabled(true);
            if (TextUtils.isEmpty(username)) {
                ToastUtils.show(LoginDH19Activity.this, TextUtils.isEmpty(errMsg) ? "登录失败" : errMsg);
            } else {
                // The event is posted before finish(), so subscribers learn of the login while
                // this screen is still closing.
                EventBus.getDefault().post(new AutoLoginEvent(true));
                ToastUtils.show(LoginDH19Activity.this, "登录成功");
                finish();
            }
        }));
    }

    /**
     * A finished registration fills in the new name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegister(EventRegister event) {
        viewBinding.etName.setText(event.getUsername());
        // The password is cleared so an old entry is not sent with the newly registered name.
        viewBinding.etPassword.setText("");
    }
}
