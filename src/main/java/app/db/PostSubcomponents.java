package app.db;

import android.support.v4.app.Fragment;

import app.data.PostRepository;
import app.data.repository.UserRepository;
import cn.sylatec.idxyer.post.biz.publish.ReplaceSensitiveActivity;
import cn.sylatec.idxyer.post.biz.publish.ReplaceSensitiveActivityMembersInjector;
import cn.sylatec.idxyer.post.biz.publish.ReplaceSensitiveFactory;
import cn.sylatec.idxyer.post.biz.publish.ReplaceSensitivePresenterMembersInjector;
import cn.sylatec.idxyer.post.biz.detail.IncludeToSubjectActivity;
import cn.sylatec.idxyer.post.biz.detail.IncludeToSubjectActivityMembersInjector;
import cn.sylatec.idxyer.post.biz.detail.IncludeToSubjectPresenterFactory;
import cn.sylatec.idxyer.post.biz.detail.NoticeFansActivity;
import cn.sylatec.idxyer.post.biz.detail.NoticeFansActivityMembersInjector;
import cn.sylatec.idxyer.post.biz.detail.NoticeFansPresenterFactory;
import cn.sylatec.idxyer.post.biz.detail.NoticeFansPresenterMembersInjector;
import cn.sylatec.idxyer.post.biz.detail.DocumentDetailActivity;
import cn.sylatec.idxyer.post.biz.detail.DocumentDetailActivityMembersInjector;
import cn.sylatec.idxyer.post.biz.detail.DocumentDetailPresenterFactory;
import cn.sylatec.idxyer.post.biz.detail.DocumentDetailPresenterMembersInjector;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import cn.sylatec.idxyer.common.AcademicCircleRecommendActivity;
import cn.sylatec.idxyer.common.AcademicCircleRecommendPresenter;
import cn.sylatec.idxyer.post.biz.publish.PostSubmitPresenter;
import cn.sylatec.idxyer.post.biz.publish.VideoAgreementActivity;
import cn.sylatec.idxyer.post.biz.publish.VideoAgreementActivityMembersInjector;
import cn.sylatec.idxyer.post.biz.publish.VideoAgreementFactory;
import cn.sylatec.idxyer.post.biz.publish.VideoAgreementPresenterMembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * The posts part's subcomponents, written by hand in the shape Dagger 2.11 generates (no annotation
 * processor): the application component builds one with its providers and puts
 * {@link #videoAgreementActivity()} and {@link #academicCircleRecommendActivity()} into its activity map.
 */
public final class PostSubcomponents {
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final javax.inject.Provider<PostRepository> postRepositoryProvider;

  public PostSubcomponents(javax.inject.Provider<PostRepository> postRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  private javax.inject.Provider<UserRepository> userRepositoryProvider;

  /** The user repository the detail screens' presenters use, handed on by the application component. */
  public void setUserRepository(javax.inject.Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public javax.inject.Provider<IncludeToSubjectActivityInjectorModule.IncludeToSubjectActivitySubcomponent.Builder> includeToSubjectActivity() {
    return IncludeToSubjectActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<NoticeFansActivityModule.NoticeFansActivitySubcomponent.Builder> noticeFansActivity() {
    return NoticeFansActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<ReplaceSensitiveActivityModule.ReplaceSensitiveActivitySubcomponent.Builder> replaceSensitiveActivity() {
    return ReplaceSensitiveActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<DocumentDetailActivityInjectorModule.DocumentDetailActivitySubcomponent.Builder> documentDetailActivity() {
    return DocumentDetailActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<VideoAgreementActivityModule.VideoAgreementActivitySubcomponent.Builder> videoAgreementActivity() {
    return VideoAgreementActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<AcademicCircleRecommendActivityModule.AcademicCircleRecommendActivitySubcomponent.Builder> academicCircleRecommendActivity() {
    return AcademicCircleRecommendActivitySubcomponentBuilder::new;
  }

  private final class VideoAgreementActivitySubcomponentBuilder extends VideoAgreementActivityModule.VideoAgreementActivitySubcomponent.Builder {
    private VideoAgreementActivity seedInstance;

    @Override
    public VideoAgreementActivityModule.VideoAgreementActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(VideoAgreementActivity.class.getCanonicalName() + " must be set");
      }
      return new VideoAgreementActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(VideoAgreementActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class VideoAgreementActivitySubcomponentImpl implements VideoAgreementActivityModule.VideoAgreementActivitySubcomponent {
    private final VideoAgreementActivityMembersInjector membersInjector;

    private VideoAgreementActivitySubcomponentImpl() {
      @SuppressWarnings("unchecked")
      dagger.MembersInjector<PostSubmitPresenter> presenterInjector =
          VideoAgreementPresenterMembersInjector.create(postRepositoryProvider);
      @SuppressWarnings("unchecked")
      javax.inject.Provider<PostSubmitPresenter> presenterProvider =
          (javax.inject.Provider<PostSubmitPresenter>) (javax.inject.Provider) VideoAgreementFactory.create(presenterInjector);
      this.membersInjector = new VideoAgreementActivityMembersInjector(fragmentInjectorProvider, presenterProvider);
    }

    @Override
    public void inject(VideoAgreementActivity instance) {
      membersInjector.injectActivity(instance);
    }
  }

  private final class AcademicCircleRecommendActivitySubcomponentBuilder extends AcademicCircleRecommendActivityModule.AcademicCircleRecommendActivitySubcomponent.Builder {
    private AcademicCircleRecommendActivity seedInstance;

    @Override
    public AcademicCircleRecommendActivityModule.AcademicCircleRecommendActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(AcademicCircleRecommendActivity.class.getCanonicalName() + " must be set");
      }
      return new AcademicCircleRecommendActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(AcademicCircleRecommendActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class AcademicCircleRecommendActivitySubcomponentImpl implements AcademicCircleRecommendActivityModule.AcademicCircleRecommendActivitySubcomponent {
    @Override
    public void inject(AcademicCircleRecommendActivity instance) {
      ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
      AcademicCircleRecommendPresenter presenter = new AcademicCircleRecommendPresenter();
      presenter.mDataManager = postRepositoryProvider.get();
      instance.presenter = presenter;
    }
  }

  private final class DocumentDetailActivitySubcomponentBuilder extends DocumentDetailActivityInjectorModule.DocumentDetailActivitySubcomponent.Builder {
    private DocumentDetailActivity seedInstance;

    @Override
    public DocumentDetailActivityInjectorModule.DocumentDetailActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(DocumentDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new DocumentDetailActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(DocumentDetailActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class DocumentDetailActivitySubcomponentImpl implements DocumentDetailActivityInjectorModule.DocumentDetailActivitySubcomponent {
    private final DocumentDetailActivityMembersInjector membersInjector;

    private DocumentDetailActivitySubcomponentImpl() {
      this.membersInjector = new DocumentDetailActivityMembersInjector(fragmentInjectorProvider,
          DocumentDetailPresenterFactory.create(DocumentDetailPresenterMembersInjector.create(postRepositoryProvider)));
    }

    @Override
    public void inject(DocumentDetailActivity instance) {
      membersInjector.injectMembers(instance);
    }
  }

  private final class IncludeToSubjectActivitySubcomponentBuilder extends IncludeToSubjectActivityInjectorModule.IncludeToSubjectActivitySubcomponent.Builder {
    private IncludeToSubjectActivity seedInstance;

    @Override
    public IncludeToSubjectActivityInjectorModule.IncludeToSubjectActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(IncludeToSubjectActivity.class.getCanonicalName() + " must be set");
      }
      return new IncludeToSubjectActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(IncludeToSubjectActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class IncludeToSubjectActivitySubcomponentImpl implements IncludeToSubjectActivityInjectorModule.IncludeToSubjectActivitySubcomponent {
    private final IncludeToSubjectActivityMembersInjector membersInjector;

    private IncludeToSubjectActivitySubcomponentImpl() {
      this.membersInjector = new IncludeToSubjectActivityMembersInjector(fragmentInjectorProvider,
          IncludeToSubjectPresenterFactory.create(dagger.internal.MembersInjectors.noOp(), postRepositoryProvider));
    }

    @Override
    public void inject(IncludeToSubjectActivity instance) {
      membersInjector.injectMembers(instance);
    }
  }

  private final class NoticeFansActivitySubcomponentBuilder extends NoticeFansActivityModule.NoticeFansActivitySubcomponent.Builder {
    private NoticeFansActivity seedInstance;

    @Override
    public NoticeFansActivityModule.NoticeFansActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(NoticeFansActivity.class.getCanonicalName() + " must be set");
      }
      return new NoticeFansActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(NoticeFansActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class NoticeFansActivitySubcomponentImpl implements NoticeFansActivityModule.NoticeFansActivitySubcomponent {
    private final NoticeFansActivityMembersInjector membersInjector;

    private NoticeFansActivitySubcomponentImpl() {
      this.membersInjector = new NoticeFansActivityMembersInjector(fragmentInjectorProvider,
          NoticeFansPresenterFactory.create(NoticeFansPresenterMembersInjector.create(userRepositoryProvider)));
    }

    @Override
    public void inject(NoticeFansActivity instance) {
      membersInjector.injectMembers(instance);
    }
  }

  private final class ReplaceSensitiveActivitySubcomponentBuilder extends ReplaceSensitiveActivityModule.ReplaceSensitiveActivitySubcomponent.Builder {
    private ReplaceSensitiveActivity seedInstance;

    @Override
    public ReplaceSensitiveActivityModule.ReplaceSensitiveActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ReplaceSensitiveActivity.class.getCanonicalName() + " must be set");
      }
      return new ReplaceSensitiveActivitySubcomponentImpl();
    }

    @Override
    public void seedInstance(ReplaceSensitiveActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class ReplaceSensitiveActivitySubcomponentImpl implements ReplaceSensitiveActivityModule.ReplaceSensitiveActivitySubcomponent {
    private final ReplaceSensitiveActivityMembersInjector membersInjector;

    private ReplaceSensitiveActivitySubcomponentImpl() {
      this.membersInjector = new ReplaceSensitiveActivityMembersInjector(fragmentInjectorProvider,
          ReplaceSensitiveFactory.create(ReplaceSensitivePresenterMembersInjector.create(postRepositoryProvider)));
    }

    @Override
    public void inject(ReplaceSensitiveActivity instance) {
      membersInjector.injectMembers(instance);
    }
  }
}
