/*
 * Holds four login values that cannot be reassigned. CacheUtils and HttpManager build it from
 * JSON, and CacheUtils turns it back into JSON.
 */
package com.norratix.jigngs202.net.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the account service answers to a login: the user's id, free uses, whether the user must
 * pay and the paid features the user holds.
 */
public class LoginData {
    private final String userId;
    private final int numbers;
    private final boolean needPay;
    private final List<String> features;

    public LoginData(String userId, int numbers, boolean needPay, List<String> features) {
        this.userId = userId;
        this.numbers = numbers;
        this.needPay = needPay;
        // A null list becomes a new empty ArrayList, so getFeatures never returns null. A non-null
        // list is kept as passed, and CacheUtils.addFeature adds to it in place.
        this.features = features == null ? new ArrayList<>() : features;
    }

    public String getUserId() {
        return userId;
    }

    public int getNumbers() {
        return numbers;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public List<String> getFeatures() {
        return features;
    }
}
