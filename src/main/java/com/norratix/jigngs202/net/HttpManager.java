/*
 * Posts form-encoded requests to the account service and turns the JSON answers into Callback
 * results. regis and login each queue one Runnable on AppExecutors, call post, and treat code 0 as
 * success. Any other code reports the answer's msg or a fixed default text, and an IOException or
 * JSONException reports a network-failure text. login also writes the user and features to
 * CacheUtils, and callbacks arrive on a pool thread, so callers must move to the main thread
 * before touching views.
 */
package com.norratix.jigngs202.net;

import com.djkj.sddq.R;
import com.norratix.jigngs202.MyApplication;
import com.norratix.jigngs202.net.bean.LoginData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls to the account service, whose base address is the string resource account_service_url.
 * Each call runs on the network pool and answers there.
 */
public class HttpManager {

    public interface Callback {
        /**
         * username is empty on failure, errMsg then says why.
         */
        void onResult(String username, String errMsg);
    }

    public static void regis(final String name, final String password, final Callback cb) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = post("register", "name", name, "password", password);
                    // Falling back to -1 means a missing or non-numeric code counts as failure,
                    // never as success.
                    if (answer.optInt("code", -1) == 0) {
                        // When the answer has no username, the name that was sent is used instead.
                        cb.onResult(answer.optString("username", name), null);
                    } else {
                        cb.onResult(null, answer.optString("msg", "注册失败"));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    cb.onResult(null, "网络连接失败，请稍后再试");
                }
            }
        });
    }

    /**
     * On success the user is stored through CacheUtils.saveLogin before cb is called.
     */
    public static void login(final String name, final String password, final Callback cb) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = post("login", "name", name, "password", password);
                    if (answer.optInt("code", -1) == 0) {
                        List<String> features = new ArrayList<>();
                        JSONArray array = answer.optJSONArray("features");
                        // Parses the features the same way CacheUtils.getLoginData does, so a
                        // missing features array leaves the list empty.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            features.add(array.getString(i));
                        }
                        String username = answer.optString("username", name);
                        LoginData data = new LoginData(answer.optString("userId", ""),
                                answer.optInt("numbers", 0), answer.optBoolean("needPay", false), features);
                        CacheUtils.saveLogin(username, data);
                        cb.onResult(username, null);
                    } else {
                        cb.onResult(null, answer.optString("msg", "登录失败"));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    cb.onResult(null, "网络连接失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Posts the name/value pairs form-encoded to path and reads the JSON answer.
     */
    static JSONObject post(String path, String... params) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        // Walks params as name/value pairs, and the i + 1 < length test drops a trailing name that
        // has no value. Example: ("name", "a b", "password", null) becomes name=a+b&password=.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        String base = MyApplication.getInstance().getString(R.string.account_service_url);
        // Adds the slash only when it is missing, so a base with or without a trailing slash
        // resolves to base/path.
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            // Allows ten seconds each for connecting and reading. A timeout raises an IOException,
            // which the callers report as a network failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // try-with-resources closes the request body stream before the response code is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // For status 400 and above the error body is read instead, so a JSON body sent with an
            // error status is still parsed and its msg can reach the callback.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream can return null when there is no body, and that case becomes an
            // IOException that carries the status code.
            if (in == null) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // The whole body is decoded as UTF-8 and must be a JSON object, otherwise a
            // JSONException propagates to the caller.
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            // Runs on every path, including when an exception is thrown.
            conn.disconnect();
        }
    }
}
