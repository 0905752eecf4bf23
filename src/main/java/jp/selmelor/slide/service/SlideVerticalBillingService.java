/*
 * Adds billing setup to the vertical slide service. In onCreate it either starts a ServiceHook
 * with skuSet and this service as callbacks, or builds a BillingHelper with the primary or
 * secondary key. With the helper, a successful setup is followed by an inventory query that
 * reports to this service as the BillingSupportedListener. onDestroy drops the hook reference and
 * disposes the helper.
 */
package jp.selmelor.slide.service;

import java.util.HashSet;
import java.util.Set;

import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.library.plugin.ServiceHook;
import jp.selmelor.library.util.BillingHelper;
import jp.selmelor.library.util.BillingResult;
import jp.selmelor.slide.data.FeatureFlags;

public abstract class SlideVerticalBillingService extends SlideVerticalService implements ServiceHook.ServiceCallbacks, BillingHelper.BillingSupportedListener {

    protected BillingHelper billingHelper;
    protected ServiceHook pluginBilling;
    protected Set<String> skuSet = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        if(BaseConfig.usesPluginBilling()){
            pluginBilling = new ServiceHook(this);
            pluginBilling.start(this.skuSet, this);
        }else {
            billingHelper = new BillingHelper(this, (BaseConfig.isPrimary() ? FeatureFlags.PRIMARY_BILLING_KEY : FeatureFlags.SECONDARY_BILLING_KEY));
            billingHelper.startSetup(new BillingHelper.BillingSetupListener() {
                @Override
                public void onSetupFinished(BillingResult result) {
                    // The null check skips the query if onDestroy has already cleared the helper
                    // before setup reports back.
                    if (result.isSuccess() && billingHelper != null) {
                        try {
                            billingHelper.queryInventory(SlideVerticalBillingService.this);
                        } catch (BillingHelper.BillingException e) {
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(pluginBilling != null){
            pluginBilling = null;
        }
        if(billingHelper != null){
            // A failing dispose is swallowed so the reference is still cleared below.
            try {
                billingHelper.dispose();
            } catch (BillingHelper.BillingException e) {
            }
            billingHelper = null;
        }
    }
}
