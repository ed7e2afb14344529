package module;

import android.support.v4.app.Fragment;

import app.openclass.OpenClassRepository;
import cn.sylatec.idxyer.openclass.biz.mine.MineOpenClassActivity;
import cn.sylatec.idxyer.openclass.biz.mine.MineOpenClassActivityInjector;
import cn.sylatec.idxyer.openclass.biz.mine.MinePresenter;
import cn.sylatec.idxyer.openclass.biz.mine.MinePresenterFactory;
import cn.sylatec.idxyer.openclass.biz.mine.history.DayRecordPresenter;
import cn.sylatec.idxyer.openclass.biz.mine.history.HistoryPresenter;
import cn.sylatec.idxyer.openclass.biz.mine.history.HistoryStudyRecordActivity;
import cn.sylatec.idxyer.openclass.biz.mine.history.HistoryStudyRecordActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.history.HistoryStudyRecordFactory;
import cn.sylatec.idxyer.openclass.biz.mine.history.RecordDayFactory;
import cn.sylatec.idxyer.openclass.biz.mine.history.RecordDayFragment;
import cn.sylatec.idxyer.openclass.biz.mine.history.RecordDayFragmentMembersInjector;
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity;
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyPresenter;
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyPresenterFactory;
import cn.sylatec.idxyer.openclass.main.MainPresenter;
import cn.sylatec.idxyer.openclass.main.OCMainFragment;
import cn.sylatec.idxyer.openclass.main.OCMainFragmentMembersInjector;
import cn.sylatec.idxyer.openclass.main.OCMainPresenterFactory;
import cn.sylatec.idxyer.openclass.biz.mine.course.MineCourseActivity;
import cn.sylatec.idxyer.openclass.biz.mine.course.MineCourseActivityMembersInjector;
import cn.sylatec.idxyer.openclass.biz.mine.course.MineCoursePresenter;
import cn.sylatec.idxyer.openclass.biz.mine.course.MineCourseFactory;
import dagger.android.DispatchingAndroidInjector;

/**
 * The subcomponents of the class tab (OCMainFragment) and the screens it reaches first (the open-class user centre,
 * study history, video course study), written by hand in the shape Dagger 2.11 generates (no annotation
 * processor), as OpenClassSubcomponents is. The open-class component builds one with its providers and puts each
 * screen's provider into its activity or fragment map.
 */
public final class OC2Subcomponents {
  private final javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public OC2Subcomponents(javax.inject.Provider<OpenClassRepository> openClassRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.openClassRepositoryProvider = openClassRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public javax.inject.Provider<MineOpenClassActivityModule.MineOpenClassActivitySubcomponent.Builder> mineOpenClassActivity() {
    return MineOpenClassActivitySubcomponentBuilder::new;
  }

  private final class MineOpenClassActivitySubcomponentBuilder extends MineOpenClassActivityModule.MineOpenClassActivitySubcomponent.Builder {
    private MineOpenClassActivity seedInstance;

    @Override
    public MineOpenClassActivityModule.MineOpenClassActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(MineOpenClassActivity.class.getCanonicalName() + " must be set");
      }
      return new MineOpenClassActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(MineOpenClassActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class MineOpenClassActivitySubcomponentImpl implements MineOpenClassActivityModule.MineOpenClassActivitySubcomponent {
    private final dagger.MembersInjector<MineOpenClassActivity> membersInjector;

    private MineOpenClassActivitySubcomponentImpl() {
      javax.inject.Provider<MinePresenter> presenterProvider = MinePresenterFactory.create(dagger.internal.MembersInjectors.<MinePresenter>noOp(), openClassRepositoryProvider);
      this.membersInjector = MineOpenClassActivityInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(MineOpenClassActivity arg0) {
      membersInjector.injectMembers(arg0);
    }
  }

  public javax.inject.Provider<VideoStudyActivityModule.VideoStudyActivitySubcomponent.Builder> videoStudyActivity() {
    return VideoStudyActivitySubcomponentBuilder::new;
  }

  private final class VideoStudyActivitySubcomponentBuilder extends VideoStudyActivityModule.VideoStudyActivitySubcomponent.Builder {
    private VideoStudyActivity seedInstance;

    @Override
    public VideoStudyActivityModule.VideoStudyActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(VideoStudyActivity.class.getCanonicalName() + " must be set");
      }
      return new VideoStudyActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(VideoStudyActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class VideoStudyActivitySubcomponentImpl implements VideoStudyActivityModule.VideoStudyActivitySubcomponent {
    private final dagger.MembersInjector<VideoStudyActivity> membersInjector;

    private VideoStudyActivitySubcomponentImpl() {
      javax.inject.Provider<VideoStudyPresenter> presenterProvider = VideoStudyPresenterFactory.create(dagger.internal.MembersInjectors.<VideoStudyPresenter>noOp(), openClassRepositoryProvider);
      this.membersInjector = VideoStudyActivityMembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(VideoStudyActivity arg0) {
      membersInjector.injectMembers(arg0);
    }
  }

  public javax.inject.Provider<HistoryStudyRecordActivityModule.HistoryStudyRecordActivitySubcomponent.Builder> historyStudyRecordActivity() {
    return HistoryStudyRecordActivitySubcomponentBuilder::new;
  }

  private final class HistoryStudyRecordActivitySubcomponentBuilder extends HistoryStudyRecordActivityModule.HistoryStudyRecordActivitySubcomponent.Builder {
    private HistoryStudyRecordActivity seedInstance;

    @Override
    public HistoryStudyRecordActivityModule.HistoryStudyRecordActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(HistoryStudyRecordActivity.class.getCanonicalName() + " must be set");
      }
      return new HistoryStudyRecordActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(HistoryStudyRecordActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class HistoryStudyRecordActivitySubcomponentImpl implements HistoryStudyRecordActivityModule.HistoryStudyRecordActivitySubcomponent {
    private final dagger.MembersInjector<HistoryStudyRecordActivity> membersInjector;

    private HistoryStudyRecordActivitySubcomponentImpl() {
      javax.inject.Provider<HistoryPresenter> presenterProvider = HistoryStudyRecordFactory.create(dagger.internal.MembersInjectors.<HistoryPresenter>noOp(), openClassRepositoryProvider);
      this.membersInjector = HistoryStudyRecordActivityMembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(HistoryStudyRecordActivity arg0) {
      membersInjector.injectMembers(arg0);
    }
  }

  public javax.inject.Provider<RecordDayFragmentModule.RecordDayFragmentSubcomponent.Builder> recordDayFragment() {
    return RecordDayFragmentSubcomponentBuilder::new;
  }

  private final class RecordDayFragmentSubcomponentBuilder extends RecordDayFragmentModule.RecordDayFragmentSubcomponent.Builder {
    private RecordDayFragment seedInstance;

    @Override
    public RecordDayFragmentModule.RecordDayFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(RecordDayFragment.class.getCanonicalName() + " must be set");
      }
      return new RecordDayFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(RecordDayFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class RecordDayFragmentSubcomponentImpl implements RecordDayFragmentModule.RecordDayFragmentSubcomponent {
    private final dagger.MembersInjector<RecordDayFragment> membersInjector;

    private RecordDayFragmentSubcomponentImpl() {
      javax.inject.Provider<DayRecordPresenter> presenterProvider = RecordDayFactory.create(dagger.internal.MembersInjectors.<DayRecordPresenter>noOp(), openClassRepositoryProvider);
      this.membersInjector = RecordDayFragmentMembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(RecordDayFragment arg0) {
      membersInjector.injectMembers(arg0);
    }
  }

  public javax.inject.Provider<OCMainFragmentModule.OCMainFragmentSubcomponent.Builder> ocMainFragment() {
    return OCMainFragmentSubcomponentBuilder::new;
  }

  private final class OCMainFragmentSubcomponentBuilder extends OCMainFragmentModule.OCMainFragmentSubcomponent.Builder {
    private OCMainFragment seedInstance;

    @Override
    public OCMainFragmentModule.OCMainFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(OCMainFragment.class.getCanonicalName() + " must be set");
      }
      return new OCMainFragmentSubcomponentImpl();
    }

    @Override
    public void seedInstance(OCMainFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class OCMainFragmentSubcomponentImpl implements OCMainFragmentModule.OCMainFragmentSubcomponent {
    private final dagger.MembersInjector<OCMainFragment> membersInjector;

    private OCMainFragmentSubcomponentImpl() {
      javax.inject.Provider<MainPresenter> presenterProvider = OCMainPresenterFactory.create(dagger.internal.MembersInjectors.<MainPresenter>noOp());
      this.membersInjector = OCMainFragmentMembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(OCMainFragment arg0) {
      membersInjector.injectMembers(arg0);
    }
  }

  public javax.inject.Provider<MineCourseActivityModule.MineCourseActivitySubcomponent.Builder> mineCourseActivity() {
    return MineCourseActivitySubcomponentBuilder::new;
  }

  private final class MineCourseActivitySubcomponentBuilder extends MineCourseActivityModule.MineCourseActivitySubcomponent.Builder {
    private MineCourseActivity seedInstance;

    @Override
    public MineCourseActivityModule.MineCourseActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(MineCourseActivity.class.getCanonicalName() + " must be set");
      }
      return new MineCourseActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(MineCourseActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class MineCourseActivitySubcomponentImpl implements MineCourseActivityModule.MineCourseActivitySubcomponent {
    private final dagger.MembersInjector<MineCourseActivity> membersInjector;

    private MineCourseActivitySubcomponentImpl() {
      javax.inject.Provider<MineCoursePresenter> presenterProvider = MineCourseFactory.create(dagger.internal.MembersInjectors.<MineCoursePresenter>noOp(), openClassRepositoryProvider);
      this.membersInjector = MineCourseActivityMembersInjector.create(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(MineCourseActivity arg0) {
      membersInjector.injectMembers(arg0);
    }
  }
}
