/*
 * Shows the account screen and keeps it in step with cached login and payment state.
 * bindClickListeners runs once from initViews and wires each row to an activity or a dialog.
 * refreshUserState redraws the header, name, VIP labels and account rows from CacheUtils; it runs
 * on every resume and after EventBus events for payments, auto-login and account deletion. A user
 * counts as logged in when the cached user name is non-empty, and every login check here uses that
 * same test. Account deletion spans an input dialog, a confirmation dialog and a network call with
 * a loading indicator, and ends in onDeleteUser, which clears the loading state and reports the
 * result.
 */
package com.norratix.jigngs202.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import lib.config.core.util.AppConfigUtils;
import lib.common.core.dialog.ActivityDialog;
import lib.common.core.util.PermissionConstants;
import lib.common.core.util.PermissionUtils;
import lib.common.core.util.ToastUtils;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.FragmentMineBinding;
import com.norratix.jigngs202.dialog.DialogCancel;
import com.norratix.jigngs202.dialog.DialogHintLogout;
import com.norratix.jigngs202.dialog.PublicDialog;
import com.norratix.jigngs202.entity.IDialogCallBack;
import com.norratix.jigngs202.net.CacheUtils;
import com.norratix.jigngs202.net.InterfaceManager.LoginNet;
import com.norratix.jigngs202.net.constants.FeatureEnum;
import com.norratix.jigngs202.net.event.AutoLoginEvent;
import com.norratix.jigngs202.net.event.DeleteUserEvent;
import com.norratix.jigngs202.net.event.PayEvent;
import com.norratix.jigngs202.net.event.PayResultEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment<FragmentMineBinding> {
    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Called from initViews and needs viewBinding to be set. The tools row's visibility is read
     * from config only here, so a config change shows up only when the listeners are bound again.
     */
    public final void bindClickListeners() {
        // Shows the tools row unless the config flag is false; true is passed as the fallback
        // value.
        viewBinding.clickToolsLayout.setVisibility(CacheUtils.getConfigBoolean("mapvr_show_jiejing", true) ? View.VISIBLE
                : View.GONE);
        viewBinding.clickToolsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canClick comes from the base class; when it returns false the tap is dropped.
                if (canClick()) {
                    // The location permission is requested on every tap. AppToolsActivity opens
                    // only from onGranted, and a denial leaves the user on this screen with no
                    // message.
                    PermissionUtils.requestPermission(requireActivity(), PermissionUtils.REQUEST_CODE,
                            PermissionConstants.LOCATION, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    startActivity(new Intent(requireActivity(), AppToolsActivity.class));
                                }

                                @Override
                                public void onDenied() {
                                }
                            });
                }
            }
        });
        viewBinding.clickConLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), CollectActivity.class));
            }
        });
        viewBinding.clickOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), FeekCommitActivity.class));
            }
        });
        // setVipText, statueText and headerImage follow one rule: they open the login screen only
        // while no user name is cached, and do nothing once a user is logged in.
        viewBinding.setVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                    startActivity(new Intent(requireActivity(), LoginDH19Activity.class));
                }
            }
        });
        viewBinding.statueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                    startActivity(new Intent(requireActivity(), LoginDH19Activity.class));
                }
            }
        });
        viewBinding.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                    startActivity(new Intent(requireActivity(), LoginDH19Activity.class));
                }
            }
        });
        viewBinding.clickVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users get ActivityDialog; everyone else gets PublicDialog type 7,
                // whose ok opens the login screen.
                if (!TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                    new ActivityDialog(requireActivity()).show();
                } else {
                    PublicDialog guideDialog = PublicDialog.newInstance(7);
                    guideDialog.setCallBack(new IDialogCallBack() {
                        @Override
                        public void ok(String data) {
                            startLogin(data);
                        }
                    });
                    guideDialog.show(requireActivity().getSupportFragmentManager(), "PublicDialog");
                }
            }

            // The text passed back by the dialog is not used; only the login screen is opened.
            private void startLogin(String data) {
                startActivity(new Intent(requireActivity(), LoginDH19Activity.class));
            }
        });
        viewBinding.click1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpPrivacy3Activity.startIntent(requireActivity(), 2);
            }
        });
        viewBinding.click2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpPrivacy3Activity.startIntent(requireActivity(), 1);
            }
        });
        viewBinding.click3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), ShareAppActivity.class));
            }
        });
        viewBinding.click4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), AboutMeActivity.class));
            }
        });
        viewBinding.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts account deletion. DialogCancel collects text: an empty entry only shows a
                // toast, and a non-empty one leads to DialogHintLogout, whose confirm calls
                // LoginNet.logoutAccount with the text from this first dialog.
                DialogCancel cancelDialog = DialogCancel.newInstance();
                cancelDialog.setCallBack(new IDialogCallBack() {
                    @Override
                    public void ok(String data) {
                        confirmDeletion(data);
                    }

                    private void confirmDeletion(String data) {
                        if (TextUtils.isEmpty(data)) {
                            ToastUtils.show(requireActivity(), "请输入内容");
                        } else {
                            DialogHintLogout logout = DialogHintLogout.newInstance();
                            logout.setCallBack(new IDialogCallBack() {
                                @Override
                                public void ok(String result) {
                                    // onDeleteUser hides this loading state when the DeleteUserEvent
                                    // arrives.
                                    showLoading(false);
                                    // data is the text captured from DialogCancel, not the confirm
                                    // dialog's result.
                                    LoginNet.logoutAccount(data);
                                }
                            });
                            logout.show(requireActivity().getSupportFragmentManager(), "DialogHintLogout");
                        }
                    }
                });
                cancelDialog.show(requireActivity().getSupportFragmentManager(), "DialogCancel");
            }
        });
        viewBinding.loginOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming type 12 clears the cached login and redraws at once. Unlike deletion,
                // there is no network call and no event to wait for.
                PublicDialog guideDialog = PublicDialog.newInstance(12);
                guideDialog.setCallBack(new IDialogCallBack() {
                    @Override
                    public void ok(String data) {
                        CacheUtils.exitLogin();
                        refreshUserState();
                    }
                });
                guideDialog.show(requireActivity().getSupportFragmentManager(), "PublicDialog");
            }
        });
        viewBinding.clickSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), SettiDeviceActivity.class));
            }
        });
    }

    /**
     * Reads the MAP_VR feature once per call and branches on whether a user name is cached. Logged
     * out gives the default avatar, a login prompt, an empty VIP label and hidden account rows.
     * Logged in gives the user name, the alternate avatar, visible account rows and a VIP label
     * that depends on the feature. In both branches the VIP rows appear only when charging is
     * enabled or CacheUtils.isNeedPay() is true. Example: a logged-in user with charging on and
     * the feature granted gets vipBgLayout GONE and setVipText VISIBLE with the VIP text.
     */
    public final void refreshUserState() {
        // 从CacheUtils获取用户VIP状态
        boolean hasMapVrFeature = CacheUtils.canUse(FeatureEnum.MAP_VR);
        
        if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
            //没有正常用户
            viewBinding.headerImage.setImageResource(R.mipmap.imgheader);
            viewBinding.statueText.setText("登录/注册");
            viewBinding.setVipText.setText("");
            //支付方式的特殊处理
            if (AppConfigUtils.isChargeEnabled() || CacheUtils.isNeedPay()) {
                viewBinding.vipBgLayout.setVisibility(View.VISIBLE);
                viewBinding.setVipText.setVisibility(View.VISIBLE);
            } else {
                viewBinding.vipBgLayout.setVisibility(View.GONE);
                viewBinding.setVipText.setVisibility(View.GONE);
            }
            // The cancel, logout and divider rows are shown only to a logged-in user.
            viewBinding.cancelLayout.setVisibility(View.GONE);
            viewBinding.loginOutLayout.setVisibility(View.GONE);
            viewBinding.cancelLineView.setVisibility(View.GONE);
        } else {
            //已经登录激活
            viewBinding.statueText.setText(CacheUtils.getUserPassword().getUserName());
            //支付方式的特殊处理
            if (AppConfigUtils.isChargeEnabled() || CacheUtils.isNeedPay()) {
                // The background is hidden for users who have MAP_VR and shown for those who
                // don't; the label stays visible either way.
                viewBinding.vipBgLayout.setVisibility(hasMapVrFeature ? View.GONE : View.VISIBLE);
                viewBinding.setVipText.setVisibility(View.VISIBLE);
            } else {
                viewBinding.vipBgLayout.setVisibility(View.GONE);
                viewBinding.setVipText.setVisibility(View.GONE);
            }
            viewBinding.cancelLayout.setVisibility(View.VISIBLE);
            viewBinding.loginOutLayout.setVisibility(View.VISIBLE);
            viewBinding.cancelLineView.setVisibility(View.VISIBLE);
            // 显示用户角色
            viewBinding.setVipText.setText(hasMapVrFeature ? "VIP用户(享受会员专属权益)" : "");
            viewBinding.headerImage.setImageResource(R.mipmap.imgheader_s);
        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_mine;
    }

    @Override
    public void initViews() {
        // Only binds listeners; the user state is first drawn in onResume.
        bindClickListeners();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isHomeButtonShown() {
        return true;
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so handlers can update views directly.
     * Only a successful payment redraws the screen; a null or failed event leaves it unchanged,
     * and exceptions are printed rather than thrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        try {
            if (event != null && event.isSuccess()) {
                /*切换状态*/
                refreshUserState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPay(PayEvent event) {
        try {
            // There is no null check here; a null event throws inside the try and is only printed.
            if (event.isSucceed()) {
                /*切换状态*/
                refreshUserState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动登录结果事件，登录成功后刷新用户状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLogin(AutoLoginEvent event) {
        // A failed or null auto-login event changes nothing.
        if (event != null && event.isSuccess()) {
            try {
                // 登录成功后刷新用户状态显示
                refreshUserState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除用户结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteUser(DeleteUserEvent event) {
        // Runs before the null check, so any DeleteUserEvent ends the loading state shown in the
        // confirm callback.
        hideLoading();
        if (event != null) {
            // On failure, the server message is shown when present and a fixed retry message
            // otherwise. On success, a toast is shown and the screen is redrawn from the cache.
            if (!event.isSuccess()) {
                //注销结果:
                if (!TextUtils.isEmpty(event.getMsg())) {
                    Toast.makeText(requireActivity(), "" + event.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(requireActivity(), "注销失败，请重试！", Toast.LENGTH_SHORT).show();
                }
            } else {
                /*操作注销成功，*/
                Toast.makeText(requireActivity(), "注销成功", Toast.LENGTH_SHORT).show();
                /*判断登录状态刷新状态*/
                refreshUserState();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so a login or payment made in another screen shows on return.
            // Both calls share one try, so if showAd throws, refreshUserState is skipped for that
            // resume.
            adControl.showAd(viewBinding.adLayout, requireActivity());
            refreshUserState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
