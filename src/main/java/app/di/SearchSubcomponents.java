package app.di;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import app.data2.LocalDataSourceFactory;
import app.data2.SearchDataManager;
import app.data2.SearchHistoryDao;
import app.data2.SearchRepositoryFactory;
import app.db.DatabaseHelperProvider;
import app.db.SearchActivityModule;
import app.db.SearchFragmentModule;
import app.db.SearchResultDiscussFragmentModule;
import app.network3.ServiceFactory;
import board.di.BoardServiceFactory;
import cn.sylatec.core.base.data.db.DatabaseOpenHelper;
import cn.sylatec.core.base.ui.ActivityMembersInjector;
import cn.sylatec.core.base.ui.fragment.BaseFragmentInjector;
import cn.sylatec.idxyer.caselib.biz.CaseCategoryPresenter;
import cn.sylatec.idxyer.caselib.biz.CaseFilteredPostPresenter;
import cn.sylatec.idxyer.caselib.biz.CaseListActivity;
import cn.sylatec.idxyer.caselib.biz.CaseListFragment;
import cn.sylatec.idxyer.caselib.biz.CasePostPresenter;
import cn.sylatec.idxyer.caselib.biz.MineCaseListActivity;
import cn.sylatec.idxyer.caselib.data.remote.CaseLibRepository;
import cn.sylatec.idxyer.caselib.data.remote.CaseLibService;
import cn.sylatec.idxyer.board.data.remote.BoardService;
import cn.sylatec.idxyer.post.data.remote.PostDetailService;
import cn.sylatec.idxyer.search.data.remote.SearchService;
import cn.sylatec.idxyer.search.data.remote.SearchUTDService;
import cn.sylatec.idxyer.search.main.DiscussModelFactory;
import cn.sylatec.idxyer.search.main.DiscussPresenterFactory;
import cn.sylatec.idxyer.search.main.SearchActivity;
import cn.sylatec.idxyer.search.main.SearchActivityInjector;
import cn.sylatec.idxyer.search.main.SearchDiscussPresenter;
import cn.sylatec.idxyer.search.main.SearchFragment;
import cn.sylatec.idxyer.search.main.SearchFragmentInjector;
import cn.sylatec.idxyer.search.main.SearchKeywordPresenter;
import cn.sylatec.idxyer.search.main.SearchMainAdapter;
import cn.sylatec.idxyer.search.main.SearchMainPresenter;
import cn.sylatec.idxyer.search.main.SearchPresenter3;
import cn.sylatec.idxyer.search.main.SearchResultDiscussFragment;
import cn.sylatec.idxyer.search.main.SearchResultDiscussFragmentInjector;
import cn.sylatec.idxyer.user.data.remote.DocumentsService;
import dagger.android.DispatchingAndroidInjector;
import retrofit2.Retrofit;
import search.inject.SearchModule;
import search.inject.SearchServiceFactory;
import search.inject.SearchUTDServiceFactory;

/**
 * The search part's subcomponents, written by hand in the shape Dagger 2.11 generates (no annotation processor):
 * the application component builds one with its providers and puts {@link #searchActivity()},
 * {@link #searchFragment()} and {@link #searchResultDiscussFragment()} into its activity and fragment maps, and
 * the case library's {@link #caseListActivity()}, {@link #mineCaseListActivity()} and {@link #caseListFragment()}.
 */
public final class SearchSubcomponents {
  private final javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final javax.inject.Provider<SearchDataManager> searchDataManagerProvider;

  private final javax.inject.Provider<CaseLibRepository> caseLibRepositoryProvider;

  public SearchSubcomponents(javax.inject.Provider<Application> applicationProvider,
      javax.inject.Provider<Retrofit> mainRetrofitProvider,
      javax.inject.Provider<api.TabFragmentProvider> tabFragmentProvider,
      javax.inject.Provider<DocumentsService> documentsServiceProvider,
      javax.inject.Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    SearchModule searchModule = new SearchModule();
    javax.inject.Provider<DatabaseOpenHelper> databaseProvider =
        () -> new DatabaseHelperProvider().createDatabaseHelper(applicationProvider.get());
    javax.inject.Provider<SearchHistoryDao> historyProvider = LocalDataSourceFactory.create(databaseProvider);
    javax.inject.Provider<SearchService> searchServiceProvider =
        dagger.internal.DoubleCheck.provider(SearchServiceFactory.create(searchModule, mainRetrofitProvider));
    javax.inject.Provider<SearchUTDService> searchUtdServiceProvider =
        dagger.internal.DoubleCheck.provider(SearchUTDServiceFactory.create(searchModule, mainRetrofitProvider));
    javax.inject.Provider<PostDetailService> postDetailServiceProvider =
        dagger.internal.DoubleCheck.provider(() -> new ServiceFactory().createPostDetailService(mainRetrofitProvider.get()));
    javax.inject.Provider<BoardService> boardServiceProvider =
        dagger.internal.DoubleCheck.provider(() -> new BoardServiceFactory().createBoardService(mainRetrofitProvider.get()));
    this.searchDataManagerProvider = dagger.internal.DoubleCheck.provider(new SearchRepositoryFactory(historyProvider,
        searchServiceProvider, tabFragmentProvider, searchUtdServiceProvider, postDetailServiceProvider,
        documentsServiceProvider, boardServiceProvider));
    this.caseLibRepositoryProvider = dagger.internal.DoubleCheck.provider(
        () -> new CaseLibRepository(mainRetrofitProvider.get().create(CaseLibService.class)));
  }

  public SearchDataManager searchDataManager() {
    return searchDataManagerProvider.get();
  }

  public javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Activity>> caseListActivity() {
    return () -> (dagger.android.AndroidInjector.Factory<CaseListActivity>) seed -> instance -> {
      ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
      instance.presenter = new CaseCategoryPresenter(caseLibRepositoryProvider.get());
    };
  }

  public javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Activity>> mineCaseListActivity() {
    return () -> (dagger.android.AndroidInjector.Factory<MineCaseListActivity>) seed -> instance -> {
      ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
      instance.presenter = new CasePostPresenter(caseLibRepositoryProvider.get());
    };
  }

  public javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Fragment>> caseListFragment() {
    return () -> (dagger.android.AndroidInjector.Factory<CaseListFragment>) seed -> instance -> {
      BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
      instance.presenter = new CaseFilteredPostPresenter(caseLibRepositoryProvider.get());
    };
  }

  public javax.inject.Provider<SearchActivityModule.SearchActivitySubcomponent.Builder> searchActivity() {
    return SearchActivitySubcomponentBuilder::new;
  }

  public javax.inject.Provider<SearchFragmentModule.SearchFragmentSubcomponent.Builder> searchFragment() {
    return SearchFragmentSubcomponentBuilder::new;
  }

  public javax.inject.Provider<SearchResultDiscussFragmentModule.SearchResultDiscussFragmentSubcomponent.Builder> searchResultDiscussFragment() {
    return SearchResultDiscussFragmentSubcomponentBuilder::new;
  }

  private final class SearchActivitySubcomponentBuilder extends SearchActivityModule.SearchActivitySubcomponent.Builder {
    private SearchActivity seedInstance;

    @Override
    public SearchActivityModule.SearchActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(SearchActivity.class.getCanonicalName() + " must be set");
      }
      // one presenter per screen: the keyword adapter reads the presenter the activity drives
      SearchMainPresenter presenter = new SearchMainPresenter(searchDataManagerProvider.get());
      dagger.MembersInjector<SearchActivity> injector = SearchActivityInjector.create(fragmentInjectorProvider,
          () -> presenter, () -> new SearchMainAdapter(presenter));
      return injector::injectMembers;
    }

    @Override
    public void seedInstance(SearchActivity arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class SearchFragmentSubcomponentBuilder extends SearchFragmentModule.SearchFragmentSubcomponent.Builder {
    private SearchFragment seedInstance;

    @Override
    public SearchFragmentModule.SearchFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(SearchFragment.class.getCanonicalName() + " must be set");
      }
      dagger.MembersInjector<SearchFragment> injector = SearchFragmentInjector.create(fragmentInjectorProvider,
          () -> new SearchKeywordPresenter(searchDataManagerProvider.get()));
      return injector::injectMembers;
    }

    @Override
    public void seedInstance(SearchFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }

  private final class SearchResultDiscussFragmentSubcomponentBuilder
      extends SearchResultDiscussFragmentModule.SearchResultDiscussFragmentSubcomponent.Builder {
    private SearchResultDiscussFragment seedInstance;

    @Override
    public SearchResultDiscussFragmentModule.SearchResultDiscussFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(SearchResultDiscussFragment.class.getCanonicalName() + " must be set");
      }
      javax.inject.Provider<SearchPresenter3> modelProvider = dagger.internal.DoubleCheck.provider(
          DiscussModelFactory.create(dagger.internal.MembersInjectors.<SearchPresenter3>noOp(), searchDataManagerProvider));
      javax.inject.Provider<SearchDiscussPresenter> adapterProvider =
          DiscussPresenterFactory.create(dagger.internal.MembersInjectors.<SearchDiscussPresenter>noOp(), modelProvider);
      dagger.MembersInjector<SearchResultDiscussFragment> injector =
          SearchResultDiscussFragmentInjector.create(fragmentInjectorProvider, modelProvider, adapterProvider);
      return injector::injectMembers;
    }

    @Override
    public void seedInstance(SearchResultDiscussFragment arg0) {
      this.seedInstance = dagger.internal.Preconditions.checkNotNull(arg0);
    }
  }
}
