/*
 * Common contract of the billing managers. Call initBillinglib first, since both implementations
 * store the Handler and entry there, and forward the Activity's onActivityResult so that purchase
 * results arrive.
 */
package com.obtetro.billing.api;

import android.content.Intent;
import android.os.Handler;

import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IPaymentOrderEntry;

public interface IBillinglibManager {
    void initBillinglib(final Handler callerHandler,IBillingEntry billingEntry,  boolean isNeedServerVerify);

    void purchaseItem(IPaymentOrderEntry paymentOrder);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void doPurchaseRestore(IPaymentOrderEntry paymentOrder);

    void onDestroy();
}
