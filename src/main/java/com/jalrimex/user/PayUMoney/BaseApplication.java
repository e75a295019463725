package com.jalrimex.user.PayUMoney;

import android.app.Application;

/**
 * The app's Application class (manifest android:name). The PayUmoney flows of the laundry and
 * medicine order screens read the merchant settings from it.
 */
public class BaseApplication extends Application {

    private AppEnvironment appEnvironment = AppEnvironment.SANDBOX;

    public AppEnvironment getAppEnvironment() {
        return appEnvironment;
    }
}
