/*
 * Declares an injector type for HistoryStudyRecordActivity and its builder; neither adds members
 * beyond those inherited from dagger.android's AndroidInjector.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.mine.history.HistoryStudyRecordActivity;

import dagger.android.AndroidInjector;

public abstract class HistoryStudyRecordActivityModule {
    public interface HistoryStudyRecordActivitySubcomponent extends AndroidInjector<HistoryStudyRecordActivity> {
        abstract class Builder extends AndroidInjector.Builder<HistoryStudyRecordActivity> {
        }
    }
}
