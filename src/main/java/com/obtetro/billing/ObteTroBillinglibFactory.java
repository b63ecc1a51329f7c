/*
 * Picks the IBillinglibManager for a provider. BILLING_PROVIDER_GOOGLE gets the cached Google
 * manager for this Context, and every other non-null provider value falls back to Payssion. A null
 * provider yields null, which callers must check before use.
 */
package com.obtetro.billing;

import android.content.Context;

import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.provider.google.GoogleBillingManager;
import com.obtetro.billing.provider.payssion.PayssionBillingManager;

public class ObteTroBillinglibFactory {
    public static IBillinglibManager getBillinglibManager(Context context, IBillingEntry.Provider provider) {
        if (null==provider)
            return null;
        if (provider.equals(IBillingEntry.Provider.BILLING_PROVIDER_PAYSSION)) {
            return PayssionBillingManager.getInstance(context);
        } else if (provider.equals(IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE)) {
            return GoogleBillingManager.getInstance(context);
        }else {
            return PayssionBillingManager.getInstance(context);
        }
    }
}
