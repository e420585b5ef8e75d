package com.norratix.jigngs202.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.djkj.sddq.R;
import com.norratix.jigngs202.databinding.ActivityFeedBackBinding;

public class FeekCommitActivity extends BaseActivity<ActivityFeedBackBinding> {
    private static final int MAX_NUM = 200;

    private void clicks() {
        viewBinding.btnSubmit.setOnClickListener(this::submitFeedback);
    }

    private void submitFeedback(View view) {
        // Whitespace-only input counts as empty. On success nothing is sent; the screen only shows
        // a toast and closes.
        if (!TextUtils.isEmpty(viewBinding.etContent.getEditableText().toString().trim())) {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_feed_back;
    }

    @Override
    public void init() {
        getCustomTitle("投诉意见");
        viewBinding.etContent.addTextChangedListener(watcher);
        clicks();
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.showAd(viewBinding.adContainer, this);
    }

    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cuts input to MAX_NUM characters. For example, pasting 250 characters keeps the
            // first 200 and shows "200/200". The delete triggers this callback again, but the
            // length is then within the limit, so it does not loop.
            if (s.length() > MAX_NUM) {
                s.delete(MAX_NUM, s.length());
            }
            viewBinding.tvCount.setText(s.length() + "/" + MAX_NUM);
        }
    };
}
