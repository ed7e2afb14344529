package app.db;

import android.support.v4.app.Fragment;

import app.data.ArticleDetailFactory;
import app.data.ArticleRepository;
import app.data.PostRepository;
import app.data.repository.UserRepository;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import cn.sylatec.idxyer.caselib.data.remote.CaseLibRepository;
import cn.sylatec.idxyer.caselib.data.remote.CaseLibService;
import cn.sylatec.idxyer.post.biz.articledetail.ArticleDetailPresenterFactory;
import cn.sylatec.idxyer.post.biz.articledetail.ArticleDetailPresenterMembersInjector;
import cn.sylatec.idxyer.post.biz.detail.ArticleDetailActivity;
import cn.sylatec.idxyer.post.biz.detail.BbsModeratorWriteMessageActivity;
import cn.sylatec.idxyer.post.biz.detail.ForumDetailPresenter;
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity;
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivityMembersInjector;
import cn.sylatec.idxyer.post.biz.videodetail.PostVideoActivity;
import cn.sylatec.idxyer.post.biz.videodetail.PostVideoActivity_MembersInjector;
import cn.sylatec.idxyer.post.biz.videodetail.PostVideoPresenter_Factory;
import cn.sylatec.idxyer.post.biz.videodetail.PostVideoPresenter_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import retrofit2.Retrofit;
import subject.di.SubjectRepository;
import app.network3.ArticleDetailServiceFactory;
import app.network3.ServiceFactory;

/**
 * The post detail screens' subcomponents (the forum post, the video post, the moderator's message),
 * written by hand in the shape Dagger 2.11 generates; the application component puts them into its
 * activity map.
 */
public final class PostDetailSubcomponents {
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final javax.inject.Provider<PostRepository> postRepositoryProvider;

  private final javax.inject.Provider<UserRepository> userRepositoryProvider;

  private final javax.inject.Provider<SubjectRepository> subjectRepositoryProvider;

  private final javax.inject.Provider<CaseLibRepository> caseLibRepositoryProvider;

  private javax.inject.Provider<ArticleRepository> articleRepositoryProvider;

  public PostDetailSubcomponents(javax.inject.Provider<PostRepository> postRepositoryProvider,
      javax.inject.Provider<UserRepository> userRepositoryProvider,
      javax.inject.Provider<SubjectRepository> subjectRepositoryProvider,
      final javax.inject.Provider<Retrofit> mainRetrofitProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.subjectRepositoryProvider = subjectRepositoryProvider;
    this.caseLibRepositoryProvider = dagger.internal.DoubleCheck.provider(
        () -> new CaseLibRepository(mainRetrofitProvider.get().create(CaseLibService.class)));
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  /** The news site's Retrofit (webservices/...), which the article screen's service reads. */
  public void setNewsRetrofit(javax.inject.Provider<Retrofit> newsRetrofitProvider) {
    this.articleRepositoryProvider = dagger.internal.DoubleCheck.provider(ArticleDetailFactory.create(
        ArticleDetailServiceFactory.create(new ServiceFactory(), newsRetrofitProvider)));
  }

  public javax.inject.Provider<ArticleDetailActivityModule.ArticleDetailActivitySubcomponent.Builder> articleDetailActivity() {
    return ArticleDetailActivitySubcomponentBuilder::new;
  }

  private final class ArticleDetailActivitySubcomponentBuilder extends ArticleDetailActivityModule.ArticleDetailActivitySubcomponent.Builder {
    private ArticleDetailActivity seedInstance;

    @Override
    public ArticleDetailActivityModule.ArticleDetailActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ArticleDetailActivity.class.getCanonicalName() + " must be set");
      }
      return instance -> {
        ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
        instance.presenter = ArticleDetailPresenterFactory.create(
            ArticleDetailPresenterMembersInjector.create(articleRepositoryProvider)).get();
      };
    }

    @Override
    public void seedInstance(ArticleDetailActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  public javax.inject.Provider<PostDetailActivityInjectorModule.PostDetailActivitySubcomponent.Builder> postDetailActivity() {
    return PostDetailActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<PostVideoActivityInjectorModule.PostVideoActivitySubcomponent.Builder> postVideoActivity() {
    return PostVideoActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<BbsModeratorWriteMessageActivityInjectorModule.BbsModeratorWriteMessageActivitySubcomponent.Builder> bbsModeratorWriteMessageActivity() {
    return BbsModeratorWriteMessageActivitySubcomponentBuilder::new;
  }

  private final class PostDetailActivitySubcomponentBuilder extends PostDetailActivityInjectorModule.PostDetailActivitySubcomponent.Builder {
    private PostDetailActivity seedInstance;

    @Override
    public PostDetailActivityInjectorModule.PostDetailActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(PostDetailActivity.class.getCanonicalName() + " must be set");
      }
      return instance -> new PostDetailActivityMembersInjector(fragmentInjectorProvider, () -> {
        ForumDetailPresenter presenter = new ForumDetailPresenter();
        presenter.postRepository = postRepositoryProvider.get();
        presenter.userRepository = userRepositoryProvider.get();
        presenter.subjectRepository = subjectRepositoryProvider.get();
        presenter.caseLibRepository = caseLibRepositoryProvider.get();
        return presenter;
      }).injectMembers(instance);
    }

    @Override
    public void seedInstance(PostDetailActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class PostVideoActivitySubcomponentBuilder extends PostVideoActivityInjectorModule.PostVideoActivitySubcomponent.Builder {
    private PostVideoActivity seedInstance;

    @Override
    public PostVideoActivityInjectorModule.PostVideoActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(PostVideoActivity.class.getCanonicalName() + " must be set");
      }
      return instance -> PostVideoActivity_MembersInjector.create(fragmentInjectorProvider,
          PostVideoPresenter_Factory.create(PostVideoPresenter_MembersInjector.create(postRepositoryProvider,
              userRepositoryProvider, subjectRepositoryProvider, caseLibRepositoryProvider))).injectMembers(instance);
    }

    @Override
    public void seedInstance(PostVideoActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class BbsModeratorWriteMessageActivitySubcomponentBuilder extends BbsModeratorWriteMessageActivityInjectorModule.BbsModeratorWriteMessageActivitySubcomponent.Builder {
    private BbsModeratorWriteMessageActivity seedInstance;

    @Override
    public BbsModeratorWriteMessageActivityInjectorModule.BbsModeratorWriteMessageActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(BbsModeratorWriteMessageActivity.class.getCanonicalName() + " must be set");
      }
      return instance -> ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
    }

    @Override
    public void seedInstance(BbsModeratorWriteMessageActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }
}
