package cn.sylatec.idxyer.openclass.biz.mine.history;

import android.support.v4.app.Fragment;

import cn.sylatec.core.base.ui.ActivityMembersInjector;

/**
 * Fills the Fragment injector and the presenter on a HistoryStudyRecordActivity. Each inject call
 * takes a fresh value from presenterProvider.
 */
public final class HistoryStudyRecordActivityMembersInjector implements mh.a_2<HistoryStudyRecordActivity> {

    private final nm.a_2<dagger.android.c_2<Fragment>> fragmentInjector;

    private final nm.a_2<HistoryPresenter> presenterProvider;

    public HistoryStudyRecordActivityMembersInjector(
            nm.a_2<dagger.android.c_2<Fragment>> fragmentInjectorProvider,
            nm.a_2<HistoryPresenter> presenterProvider) {

        // These asserts run only when assertions are enabled, so a null provider is otherwise
        // accepted here and fails later, at inject time.
        assert fragmentInjectorProvider != null;
        this.fragmentInjector = fragmentInjectorProvider;
        assert presenterProvider != null;

        this.presenterProvider = presenterProvider;
    }

    public static mh.a_2<HistoryStudyRecordActivity> create(
            nm.a_2<dagger.android.c_2<Fragment>> fragmentInjectorProvider,
            nm.a_2<HistoryPresenter> presenterProvider) {
        return new HistoryStudyRecordActivityMembersInjector(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void injectMembers(HistoryStudyRecordActivity instance) {
        inject(instance);
    }

    public void inject(HistoryStudyRecordActivity instance) {
        // A null instance is rejected before any field is written, so nothing is partly injected.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The base activity fields are set before the presenter is assigned.
        ActivityMembersInjector.injectActivity(instance, fragmentInjector);
        instance.presenter = presenterProvider.b();
    }
}
