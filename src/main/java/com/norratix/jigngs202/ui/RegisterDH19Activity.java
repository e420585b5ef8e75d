/*
 * Registration screen that checks the username, both password fields, that the passwords match,
 * and the agreement checkbox, then sends the request through HttpManager.regis behind a progress
 * dialog that cannot be cancelled. The result callback switches to the UI thread, dismisses the
 * dialog, and either shows an error or posts EventRegister and finishes. Other links open the
 * privacy and agreement pages, and an ad is shown on each resume.
 */
package com.norratix.jigngs202.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import lib.common.core.util.ToastUtils;

import com.djkj.sddq.R;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.norratix.jigngs202.databinding.ActivityRegisterDaohang19Binding;
import com.norratix.jigngs202.dialog.DialogHttp;
import com.norratix.jigngs202.net.HttpManager;
import com.norratix.jigngs202.net.event.EventRegister;

import org.greenrobot.eventbus.EventBus;

public class RegisterDH19Activity extends BaseActivity<ActivityRegisterDaohang19Binding> {

    /**
     * The password message is reused for both the password and the confirmation field.
     */
    private String usernameEmptyMessage = "用户名不能为空";
    private String passwordEmptyMessage = "密码不能为空";

    /**
     * A new dialog is created for each registration attempt and dismissed in the result callback.
     */
    private BaseCircleDialog circleDialog;

    /**
     * Whether the agreement is accepted; it starts false and is toggled by the agreement row.
     */
    private boolean mFlagIsCheck;

    @Override
    public int getImmersionTag() {
        return 2;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_register_daohang19;
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public void init() {
        findViewById(R.id.imgReturn).setOnClickListener(this::closeActivity);
        // Going to login just closes this screen.
        viewBinding.linLogins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewBinding.linHttp333.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlagIsCheck = !mFlagIsCheck;
                // The checkbox icon follows the flag so that what is shown matches what the submit
                // check reads.
                viewBinding.switchCb.setImageResource(mFlagIsCheck ? R.mipmap.check_c : R.mipmap.check_n);

            }
        });
        viewBinding.tvAgr.setOnClickListener(this::openUserAgreement);
        viewBinding.tvPri.setOnClickListener(this::openPrivacyPolicy);

        viewBinding.btnClicks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: name, password, confirmation, match, agreement, and the
                // first failure shows its message and stops; for example, two filled but different
                // passwords show two_input_inconformity.
                if (TextUtils.isEmpty(viewBinding.name.getText().toString())) {
                    ToastUtils.show(RegisterDH19Activity.this, usernameEmptyMessage, Toast.LENGTH_SHORT);
                    return;
                } else if (TextUtils.isEmpty(viewBinding.pass.getText().toString())) {
                    ToastUtils.show(RegisterDH19Activity.this, passwordEmptyMessage, Toast.LENGTH_SHORT);
                    return;
                } else if (TextUtils.isEmpty(viewBinding.pass2.getText().toString())) {
                    ToastUtils.show(RegisterDH19Activity.this, passwordEmptyMessage, Toast.LENGTH_SHORT);
                    return;
                }else if (!viewBinding.pass.getText().toString().equals(viewBinding.pass2.getText().toString())) {
                    ToastUtils.showResource(RegisterDH19Activity.this, R.string.two_input_inconformity, Toast.LENGTH_SHORT);
                } else if (!mFlagIsCheck) {
                    // The user has not accepted the agreement yet
                    DialogHttp.newInstance().show(getSupportFragmentManager(), "DialogHttp");
                } else {
                    // The dialog cannot be cancelled, so the user cannot leave it while the
                    // request is in flight.
                    circleDialog = new CircleDialog.Builder()
                            .setWidth(0.5f)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setProgressText("正在注册...")
                            .setProgressStyle(1)
                            .show(getSupportFragmentManager());
                    HttpManager.regis(viewBinding.name.getText().toString(),
                            viewBinding.pass.getText().toString(), (username, errMsg) -> {
                                    // The result changes UI (dialog, toasts, finish), so it is
                                    // handled on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            circleDialog.dismiss();
                                            // An empty username means failure: errMsg is shown if
                                            // present, otherwise a generic message. Otherwise
                                            // EventRegister is posted with both values, and the
                                            // screen closes.
                                            if (TextUtils.isEmpty(username)) {
                                                ToastUtils.show(RegisterDH19Activity.this, TextUtils.isEmpty(errMsg) ? "注册失败" : errMsg, Toast.LENGTH_SHORT);
                                            } else {
                                                EventBus.getDefault().post(new EventRegister(username, errMsg));
                                                ToastUtils.show(RegisterDH19Activity.this, "注册成功", Toast.LENGTH_SHORT);
                                                finish();
                                            }
                                        }
                                    });
                            });
                }
            }
        });
    }

    private void closeActivity(View view) {
        finish();
    }

    private void openPrivacyPolicy(View view) {
        // HttpPrivacy3Activity gets 1 for the privacy policy here and 2 for the user agreement
        // below.
        HttpPrivacy3Activity.startIntent(RegisterDH19Activity.this, 1);
    }

    private void openUserAgreement(View view) {
        HttpPrivacy3Activity.startIntent(RegisterDH19Activity.this, 2);
    }

    private void sucToast(String msg) {
        ToastUtils.show(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad is reloaded into adLinearLayout on every resume, not only on the first.
        adControl.showAd(viewBinding.adLinearLayout, this);
    }
}
