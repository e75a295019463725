package com.jalrimex.user.PayUMoney;

/**
 * PayUmoney merchant settings: the success and failure URLs the gateway returns to, the debug flag,
 * and the merchant key, id and salt (the salt signs the payment hash on the device).
 */
public enum AppEnvironment {

    SANDBOX("https://www.rideapp.example/payment/success", "https://www.rideapp.example/payment/failure",
            true, "YOUR_MERCHANT_KEY", "YOUR_MERCHANT_ID", "YOUR_MERCHANT_SALT");

    private final String surl;
    private final String furl;
    private final boolean debug;
    private final String merchantKey;
    private final String merchantId;
    private final String salt;

    AppEnvironment(String surl, String furl, boolean debug, String merchantKey, String merchantId, String salt) {
        this.surl = surl;
        this.furl = furl;
        this.debug = debug;
        this.merchantKey = merchantKey;
        this.merchantId = merchantId;
        this.salt = salt;
    }

    public String surl() {
        return surl;
    }

    public String furl() {
        return furl;
    }

    public boolean debug() {
        return debug;
    }

    public String merchant_Key() {
        return merchantKey;
    }

    public String merchant_ID() {
        return merchantId;
    }

    public String salt() {
        return salt;
    }
}
