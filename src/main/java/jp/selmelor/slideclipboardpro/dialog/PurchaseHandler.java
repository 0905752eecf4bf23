/*
 * Starts an Amazon in-app purchase of AppConfig.cacheKey as soon as it is constructed. The
 * listener adapter is registered before purchase is called so that the response reaches the hook,
 * whose listener is this handler. onPurchaseResult then drops the hook and passes the flag to
 * notifyPurchase, which sets auto-hide and saves the first-run flag.
 */
package jp.selmelor.slideclipboardpro.dialog;

import com.amazon.device.iap.PurchasingService;

import jp.selmelor.library.billing.PurchasingListenerAdapter;
import jp.selmelor.library.billing.ServiceHook;
import jp.selmelor.slideclipboardpro.data.AppConfig;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.ClipRepository;

public final class PurchaseHandler implements ServiceHook.PurchaseResultListener {

    protected ServiceHook hook;

    public PurchaseHandler() {
        hook = new ServiceHook(ServiceState.getContext());
        hook.sku = AppConfig.cacheKey;
        hook.listener = this;
        PurchasingService.registerListener(hook.context, new PurchasingListenerAdapter(hook));
        PurchasingService.purchase(hook.sku);
    }

    public static void notifyPurchase(final boolean isPurchased) {
        ServiceState.setAutoHide(isPurchased);
        ClipRepository.saveFirstRunFlag(isPurchased);
    }

    @Override
    public final void onPurchaseResult(final boolean purchased) {
        if (hook != null) {
            hook = null;
        }
        notifyPurchase(purchased);
    }

}
