/*
 * Declares an injector type for PurchaseCompleteActivity and an empty builder; neither adds
 * members beyond what AndroidInjector and its Builder supply.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.purchased.PurchaseCompleteActivity;

import dagger.android.AndroidInjector;

public abstract class PurchaseCompleteActivityModule {
    public interface PurchaseCompleteActivitySubcomponent extends AndroidInjector<PurchaseCompleteActivity> {
        abstract class Builder extends AndroidInjector.Builder<PurchaseCompleteActivity> {
        }
    }
}
