/*
 * Declares an injector interface for RecordDayFragment and its builder, each carrying only the
 * members inherited from AndroidInjector.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.history.RecordDayFragment;

import dagger.android.AndroidInjector;

public abstract class RecordDayFragmentModule {
    public interface RecordDayFragmentSubcomponent extends AndroidInjector<RecordDayFragment> {
        abstract class Builder extends AndroidInjector.Builder<RecordDayFragment> {
        }
    }
}
