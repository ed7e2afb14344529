package app.db;

import android.support.v4.app.Fragment;

import app.data.ArticleDetailFactory;
import app.data.ArticleRepository;
import app.data.PostRepository;
import app.data.repository.UserRepository;
import app.network3.ArticleDetailServiceFactory;
import app.network3.ServiceFactory;
import app.remote.di.UserServiceFactory;
import app.remote.di.UserServiceProvider;
import cn.sylatec.idxyer.user.biz.documents.AttachmentsFragment;
import cn.sylatec.idxyer.user.biz.documents.AttachmentsFragment_MembersInjector;
import cn.sylatec.idxyer.user.biz.documents.AttachmentsPresenterFactory;
import cn.sylatec.idxyer.user.biz.documents.DocumentFragment;
import cn.sylatec.idxyer.user.biz.documents.DocumentFragment_MembersInjector;
import cn.sylatec.idxyer.user.biz.documents.DocumentsActivity;
import cn.sylatec.idxyer.user.biz.documents.DocumentsActivity_MembersInjector;
import cn.sylatec.idxyer.user.biz.documents.DocumentsPresenterFactory;
import cn.sylatec.idxyer.user.biz.documents.DocumentsPresenter_MembersInjector;
import cn.sylatec.idxyer.user.biz.favorities.FavoriteActivity;
import cn.sylatec.idxyer.user.biz.favorities.FavoriteActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.favorities.FavoriteNewsFactory;
import cn.sylatec.idxyer.user.biz.favorities.FavoriteNewsFragment;
import cn.sylatec.idxyer.user.biz.favorities.FavoriteNewsFragmentMembersInjector;
import cn.sylatec.idxyer.user.biz.favorities.FavoritePostFactory;
import cn.sylatec.idxyer.user.biz.favorities.FavoritePostFragment;
import cn.sylatec.idxyer.user.biz.favorities.FavoritePostFragmentMembersInjector;
import cn.sylatec.idxyer.user.biz.favorities.SearchFavoriteActivity;
import cn.sylatec.idxyer.user.biz.favorities.SearchFavoriteActivityMembersInjector;
import cn.sylatec.idxyer.user.biz.publish.UserPublishActivity;
import cn.sylatec.idxyer.user.biz.publish.UserPublishActivityInjector;
import cn.sylatec.idxyer.user.biz.publish.PublishModel;
import cn.sylatec.idxyer.user.biz.publish.PublishPresenterFactory;
import cn.sylatec.idxyer.user.biz.publish.UserPublishFragment;
import cn.sylatec.idxyer.user.biz.publish.UserPublishFragmentInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.internal.MembersInjectors;
import cn.sylatec.idxyer.component.network.service.method.UserService;
import retrofit2.Retrofit;

/**
 * The subcomponents of the user's own lists, written by hand in the shape Dagger 2.11 generates (no
 * annotation processor): the application component builds one with its providers and puts
 * {@link #documentsActivity()} into its activity map and {@link #attachmentsFragment()} and
 * {@link #documentFragment()} into its fragment map.
 */
public final class UserListSubcomponents {
  private final javax.inject.Provider<UserRepository> userRepositoryProvider;

  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  public UserListSubcomponents(javax.inject.Provider<UserRepository> userRepositoryProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
  }

  public javax.inject.Provider<DocumentsActivityInjectorModule.DocumentsActivitySubcomponent.Builder> documentsActivity() {
    return () -> new DocumentsActivityInjectorModule.DocumentsActivitySubcomponent.Builder() {
      @Override
      public DocumentsActivityInjectorModule.DocumentsActivitySubcomponent build() {
        return instance -> DocumentsActivity_MembersInjector.create(fragmentInjectorProvider).injectMembers(instance);
      }

      @Override
      public void seedInstance(DocumentsActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<AttachmentsFragmentModule.AttachmentsFragmentSubcomponent.Builder> attachmentsFragment() {
    return () -> new AttachmentsFragmentModule.AttachmentsFragmentSubcomponent.Builder() {
      @Override
      public AttachmentsFragmentModule.AttachmentsFragmentSubcomponent build() {
        return instance -> AttachmentsFragment_MembersInjector.create(fragmentInjectorProvider,
            AttachmentsPresenterFactory.create(MembersInjectors.noOp())).injectMembers(instance);
      }

      @Override
      public void seedInstance(AttachmentsFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<DocumentFragmentModule.DocumentFragmentSubcomponent.Builder> documentFragment() {
    return () -> new DocumentFragmentModule.DocumentFragmentSubcomponent.Builder() {
      @Override
      public DocumentFragmentModule.DocumentFragmentSubcomponent build() {
        return instance -> DocumentFragment_MembersInjector.create(fragmentInjectorProvider,
            DocumentsPresenterFactory.create(DocumentsPresenter_MembersInjector.create(userRepositoryProvider)))
            .injectMembers(instance);
      }

      @Override
      public void seedInstance(DocumentFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  private javax.inject.Provider<PostRepository> postRepositoryProvider;

  /** The favourites' post tab reads the post repository; the app component hands it on here. */
  public void setPostRepository(javax.inject.Provider<PostRepository> postRepositoryProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
  }

  public javax.inject.Provider<FavoriteActivityInjectorModule.FavoriteActivitySubcomponent.Builder> favoriteActivity() {
    return () -> new FavoriteActivityInjectorModule.FavoriteActivitySubcomponent.Builder() {
      @Override
      public FavoriteActivityInjectorModule.FavoriteActivitySubcomponent build() {
        return instance -> FavoriteActivityMembersInjector.create(fragmentInjectorProvider).injectMembers(instance);
      }

      @Override
      public void seedInstance(FavoriteActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<SearchFavoriteActivityModule.SearchFavoriteActivitySubcomponent.Builder> searchFavoriteActivity() {
    return () -> new SearchFavoriteActivityModule.SearchFavoriteActivitySubcomponent.Builder() {
      @Override
      public SearchFavoriteActivityModule.SearchFavoriteActivitySubcomponent build() {
        return instance -> SearchFavoriteActivityMembersInjector.create(fragmentInjectorProvider).injectMembers(instance);
      }

      @Override
      public void seedInstance(SearchFavoriteActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<FavoritePostFragmentModule.FavoritePostFragmentSubcomponent.Builder> favoritePostFragment() {
    return () -> new FavoritePostFragmentModule.FavoritePostFragmentSubcomponent.Builder() {
      @Override
      public FavoritePostFragmentModule.FavoritePostFragmentSubcomponent build() {
        return instance -> FavoritePostFragmentMembersInjector.create(fragmentInjectorProvider,
            FavoritePostFactory.create(MembersInjectors.noOp(), postRepositoryProvider)).injectMembers(instance);
      }

      @Override
      public void seedInstance(FavoritePostFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<UserPublishActivityModule.UserPublishActivitySubcomponent.Builder> userPublishActivity() {
    return () -> new UserPublishActivityModule.UserPublishActivitySubcomponent.Builder() {
      @Override
      public UserPublishActivityModule.UserPublishActivitySubcomponent build() {
        return instance -> UserPublishActivityInjector.create(fragmentInjectorProvider).injectMembers(instance);
      }

      @Override
      public void seedInstance(UserPublishActivity arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  private javax.inject.Provider<ArticleRepository> articleRepositoryProvider;

  private javax.inject.Provider<UserService> userServiceProvider;

  /** The liked articles tab and my posts' model read services of the main host. */
  public void setMainRetrofit(javax.inject.Provider<Retrofit> mainRetrofitProvider) {
    this.articleRepositoryProvider = ArticleDetailFactory.create(
        ArticleDetailServiceFactory.create(new ServiceFactory(), mainRetrofitProvider));
    this.userServiceProvider = UserServiceFactory.create(new UserServiceProvider(), mainRetrofitProvider);
  }

  public javax.inject.Provider<FavoriteNewsFragmentModule.FavoriteNewsFragmentSubcomponent.Builder> favoriteNewsFragment() {
    return () -> new FavoriteNewsFragmentModule.FavoriteNewsFragmentSubcomponent.Builder() {
      @Override
      public FavoriteNewsFragmentModule.FavoriteNewsFragmentSubcomponent build() {
        return instance -> FavoriteNewsFragmentMembersInjector.create(fragmentInjectorProvider,
            FavoriteNewsFactory.create(MembersInjectors.noOp(), articleRepositoryProvider)).injectMembers(instance);
      }

      @Override
      public void seedInstance(FavoriteNewsFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }

  public javax.inject.Provider<UserPublishFragmentInjectorModule.UserPublishFragmentSubcomponent.Builder> userPublishFragment() {
    return () -> new UserPublishFragmentInjectorModule.UserPublishFragmentSubcomponent.Builder() {
      @Override
      public UserPublishFragmentInjectorModule.UserPublishFragmentSubcomponent build() {
        // one model per fragment: the list adapter shows what the fragment's model loads
        javax.inject.Provider<PublishModel> model = dagger.internal.DoubleCheck.provider(
            () -> new PublishModel(userRepositoryProvider.get(), userServiceProvider.get()));
        return instance -> UserPublishFragmentInjector.create(fragmentInjectorProvider, model,
            PublishPresenterFactory.create(MembersInjectors.noOp(), model)).injectMembers(instance);
      }

      @Override
      public void seedInstance(UserPublishFragment arg0) {
        dagger.internal.Preconditions.checkNotNull(arg0);
      }
    };
  }
}
