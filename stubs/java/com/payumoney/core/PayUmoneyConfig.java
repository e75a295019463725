// Stand-in for the PayUmoney SDK's com.payumoney.core.PayUmoneyConfig (a billing service that is not
// rebuilt): the look of the payment screen. The stand-in screen finishes at once, so none of it shows.
package com.payumoney.core;

public class PayUmoneyConfig {

    private static final PayUmoneyConfig INSTANCE = new PayUmoneyConfig();

    public static PayUmoneyConfig getInstance() {
        return INSTANCE;
    }

    /** The stand-in screen finishes at once: it has no done button and no exit confirmation. */
    public void setDoneButtonText(String doneButtonText) {
    }

    public void setPayUmoneyActivityTitle(String payUmoneyActivityTitle) {
    }

    public void disableExitConfirmation(boolean disabled) {
    }
}
