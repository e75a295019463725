package com.jalrimex.user.PayUMoney;

/**
 * PayUmoney flow settings. The order screens show their own outcome (toast, then the Orders tab)
 * from onActivityResult, so the gateway's result screen is overridden.
 */
public class AppPreference {

    private boolean overrideResultScreen = true;

    public boolean isOverrideResultScreen() {
        return overrideResultScreen;
    }
}
