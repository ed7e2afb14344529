/*
 * Declares an injector interface for LearningCurrencyActivity and an empty builder, both relying
 * on dagger.android's AndroidInjector and AndroidInjector.Builder.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.currency.LearningCurrencyActivity;

import dagger.android.AndroidInjector;

public abstract class LearningCurrencyActivityModule {
    public interface LearningCurrencyActivitySubcomponent extends AndroidInjector<LearningCurrencyActivity> {
        abstract class Builder extends AndroidInjector.Builder<LearningCurrencyActivity> {
        }
    }
}
