/*
 * Declares an injector interface for ExamPurchaseCompleteActivity and an empty builder for it,
 * both typed through AndroidInjector and AndroidInjector.Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.purchased.ExamPurchaseCompleteActivity;

import dagger.android.AndroidInjector;

public abstract class ExamPurchaseCompleteActivityModule {
    public interface ExamPurchaseCompleteActivitySubcomponent extends AndroidInjector<ExamPurchaseCompleteActivity> {
        abstract class Builder extends AndroidInjector.Builder<ExamPurchaseCompleteActivity> {
        }
    }
}
