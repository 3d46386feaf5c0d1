// Stand-in for the payment (billing) service, which cannot be had here: no payment is ever made, every payment answers "unpaid".
package billing;

import android.app.Activity;

public final class BillingService {
    private BillingService() {
    }

    /** Asks the payment service to pay amount (yuan); true when paid. */
    public static boolean pay(Activity activity, String amount) {
        return false;
    }
}
