// Stand-in for the PayUmoney SDK's com.payumoney.core.PayUmoneyConfig (a billing service that is not
// rebuilt): the look of the payment screen, which the stand-in gateway screen takes its title from.
package com.payumoney.core;

public class PayUmoneyConfig {

    private static final PayUmoneyConfig INSTANCE = new PayUmoneyConfig();

    private String doneButtonText;
    private String payUmoneyActivityTitle;
    private boolean exitConfirmationDisabled;

    public static PayUmoneyConfig getInstance() {
        return INSTANCE;
    }

    public void setDoneButtonText(String doneButtonText) {
        this.doneButtonText = doneButtonText;
    }

    public void setPayUmoneyActivityTitle(String payUmoneyActivityTitle) {
        this.payUmoneyActivityTitle = payUmoneyActivityTitle;
    }

    public void disableExitConfirmation(boolean disabled) {
        this.exitConfirmationDisabled = disabled;
    }

    public String getPayUmoneyActivityTitle() {
        return payUmoneyActivityTitle;
    }
}
