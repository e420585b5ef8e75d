/*
 * Wraps the account-deletion request in a Runnable on the network pool and reports the result only
 * as a DeleteUserEvent on EventBus, so a screen must be registered to learn the outcome.
 * Subscribers receive the event on the pool thread unless their subscription asks for another
 * thread mode.
 */
package com.norratix.jigngs202.net;

import com.norratix.jigngs202.net.event.DeleteUserEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Account calls that answer through the event bus.
 */
public class InterfaceManager {

    public static class LoginNet {
        /**
         * Deletes the logged-in account at the account service, giving the user's reason. On
         * success the login is cleared. Either way a DeleteUserEvent is posted.
         */
        public static void logoutAccount(final String reason) {
            // The id is read when logoutAccount is called, not when the Runnable runs, so a later
            // change to the stored login does not alter which id is sent.
            final String userId = CacheUtils.getLoginData().getUserId();
            AppExecutors.runNetworkIO(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject answer = HttpManager.post("delete", "userId", userId, "reason", reason);
                        if (answer.optInt("code", -1) == 0) {
                            CacheUtils.exitLogin();
                            EventBus.getDefault().post(new DeleteUserEvent(true, null));
                        } else {
                            EventBus.getDefault().post(new DeleteUserEvent(false, answer.optString("msg", "")));
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(new DeleteUserEvent(false, "网络连接失败，请稍后再试"));
                    }
                }
            });
        }
    }
}
