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
import app.booksearch.BookSearcher;
import app.data.PostRepository;
import app.data.repository.UtdDataManager;
import board.data.BoardRepository;
import app.bookapi.BookServiceUpdateFactory;
import cn.sylatec.idxyer.post.data.remote.PostDetailServiceUpdate;
import cn.sylatec.idxyer.search.main.CommonPresenterFactory;
import cn.sylatec.idxyer.search.main.ComplexPresenterFactory;
import cn.sylatec.idxyer.search.main.ComplexPresenterWrapperFactory;
import cn.sylatec.idxyer.search.main.InviteUserPresenter;
import cn.sylatec.idxyer.search.main.SearchInviteUserActivity;
import cn.sylatec.idxyer.search.main.SearchInviteUserActivityInjector;
import cn.sylatec.idxyer.search.main.SearchOpenClassAdapter;
import cn.sylatec.idxyer.search.main.SearchPresenter;
import cn.sylatec.idxyer.search.main.SearchPresenter2;
import cn.sylatec.idxyer.search.main.SearchResultAdapter;
import cn.sylatec.idxyer.search.main.SearchResultCommonFragment;
import cn.sylatec.idxyer.search.main.SearchResultCommonFragmentInjector;
import cn.sylatec.idxyer.search.main.SearchResultComplexFragment;
import cn.sylatec.idxyer.search.main.SearchResultComplexFragmentInjector;
import cn.sylatec.idxyer.search.main.SearchResultOpenClassFragment;
import cn.sylatec.idxyer.search.main.SearchResultOpenClassFragmentInjector;
import cn.sylatec.idxyer.search.main.SearchResultPresenter;
import cn.sylatec.idxyer.uptodate.UTDTableActivity;
import cn.sylatec.idxyer.uptodate.UTDTableActivityInjector;
import cn.sylatec.idxyer.uptodate.UTDTablePresenter;
import cn.sylatec.idxyer.uptodate.UpToDatePresenterFactory;
import cn.sylatec.idxyer.uptodate.UpToDateWebActivity;
import cn.sylatec.idxyer.uptodate.UpToDateWebActivityInjector;
import subject.di.SubjectRepository;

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

  private javax.inject.Provider<SearchPresenter2> complexPresenterProvider;

  private javax.inject.Provider<SearchPresenter> commonPresenterProvider;

  private javax.inject.Provider<InviteUserPresenter> inviteUserPresenterProvider;

  private javax.inject.Provider<UTDTablePresenter> utdPresenterProvider;

  /**
   * The repositories the result pages, the invite search and UpToDate take from the application component
   * (subjects, posts, UpToDate); the boards, the post counters and the book search are made here as the
   * other parts make them.
   */
  public void setRepositories(javax.inject.Provider<Retrofit> mainRetrofitProvider,
      javax.inject.Provider<Retrofit> bbsRetrofitProvider,
      javax.inject.Provider<SubjectRepository> subjectRepositoryProvider,
      javax.inject.Provider<PostRepository> postRepositoryProvider,
      javax.inject.Provider<UtdDataManager> utdDataManagerProvider) {
    javax.inject.Provider<BookSearcher> bookSearcherProvider = () -> new BookSearcher(
        new BookServiceUpdateFactory().createUpdateService(mainRetrofitProvider.get()));
    javax.inject.Provider<BoardRepository> boardRepositoryProvider = dagger.internal.DoubleCheck.provider(
        () -> new BoardRepository(new BoardServiceFactory().createBoardService(bbsRetrofitProvider.get())));
    javax.inject.Provider<PostDetailServiceUpdate> postDetailServiceUpdateProvider = dagger.internal.DoubleCheck.provider(
        () -> new ServiceFactory().createPostDetailServiceUpdate(bbsRetrofitProvider.get()));
    this.complexPresenterProvider = ComplexPresenterFactory.create(dagger.internal.MembersInjectors.<SearchPresenter2>noOp(),
        searchDataManagerProvider, boardRepositoryProvider, postDetailServiceUpdateProvider, subjectRepositoryProvider,
        bookSearcherProvider);
    this.commonPresenterProvider = CommonPresenterFactory.create(dagger.internal.MembersInjectors.<SearchPresenter>noOp(),
        searchDataManagerProvider, bookSearcherProvider);
    this.inviteUserPresenterProvider = () -> new InviteUserPresenter(searchDataManagerProvider.get(), postRepositoryProvider.get());
    this.utdPresenterProvider = UpToDatePresenterFactory.create(dagger.internal.MembersInjectors.<UTDTablePresenter>noOp(),
        utdDataManagerProvider);
  }

  public javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Fragment>> searchResultComplexFragment() {
    return () -> (dagger.android.AndroidInjector.Factory<SearchResultComplexFragment>) seed -> instance -> {
      // the page's presenter and its adapter are one pair, so the adapter reads what the presenter loads
      SearchPresenter2 presenter = complexPresenterProvider.get();
      SearchResultComplexFragmentInjector.create(fragmentInjectorProvider, () -> presenter,
          ComplexPresenterWrapperFactory.create(dagger.internal.MembersInjectors.<SearchResultAdapter>noOp(), () -> presenter))
          .injectMembers(instance);
    };
  }

  public javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Fragment>> searchResultCommonFragment() {
    return () -> (dagger.android.AndroidInjector.Factory<SearchResultCommonFragment>) seed -> instance ->
        SearchResultCommonFragmentInjector.create(fragmentInjectorProvider, commonPresenterProvider).injectMembers(instance);
  }

  public javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Fragment>> searchResultOpenClassFragment() {
    return () -> (dagger.android.AndroidInjector.Factory<SearchResultOpenClassFragment>) seed -> instance -> {
      SearchResultPresenter presenter = new SearchResultPresenter(searchDataManagerProvider.get());
      SearchResultOpenClassFragmentInjector.create(fragmentInjectorProvider, () -> presenter,
          () -> new SearchOpenClassAdapter(presenter)).injectMembers(instance);
    };
  }

  public javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Activity>> searchInviteUserActivity() {
    return () -> (dagger.android.AndroidInjector.Factory<SearchInviteUserActivity>) seed -> instance ->
        SearchInviteUserActivityInjector.create(fragmentInjectorProvider, inviteUserPresenterProvider).injectMembers(instance);
  }

  public javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Activity>> utdTableActivity() {
    return () -> (dagger.android.AndroidInjector.Factory<UTDTableActivity>) seed -> instance ->
        UTDTableActivityInjector.create(fragmentInjectorProvider, utdPresenterProvider).injectMembers(instance);
  }

  public javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Activity>> upToDateWebActivity() {
    return () -> (dagger.android.AndroidInjector.Factory<UpToDateWebActivity>) seed -> instance ->
        UpToDateWebActivityInjector.create(fragmentInjectorProvider, utdPresenterProvider).injectMembers(instance);
  }

  public SearchDataManager searchDataManager() {
    return searchDataManagerProvider.get();
  }

  public javax.inject.Provider<app.db.CaseListActivityInjectorModule.CaseListActivitySubcomponent.Builder> caseListActivity() {
    return () -> new app.db.CaseListActivityInjectorModule.CaseListActivitySubcomponent.Builder() {
      @Override public void seedInstance(CaseListActivity seed) { dagger.internal.Preconditions.checkNotNull(seed); }
      @Override public app.db.CaseListActivityInjectorModule.CaseListActivitySubcomponent build() { return instance -> {
      ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
      instance.presenter = new CaseCategoryPresenter(caseLibRepositoryProvider.get());
    }; } };
  }

  public javax.inject.Provider<app.db.MineCaseListActivityInjectorModule.MineCaseListActivitySubcomponent.Builder> mineCaseListActivity() {
    return () -> new app.db.MineCaseListActivityInjectorModule.MineCaseListActivitySubcomponent.Builder() {
      @Override public void seedInstance(MineCaseListActivity seed) { dagger.internal.Preconditions.checkNotNull(seed); }
      @Override public app.db.MineCaseListActivityInjectorModule.MineCaseListActivitySubcomponent build() { return instance -> {
      ActivityMembersInjector.injectActivity(instance, fragmentInjectorProvider);
      instance.presenter = new CasePostPresenter(caseLibRepositoryProvider.get());
    }; } };
  }

  public javax.inject.Provider<app.db.CaseListFragmentModule.CaseListFragmentSubcomponent.Builder> caseListFragment() {
    return () -> new app.db.CaseListFragmentModule.CaseListFragmentSubcomponent.Builder() {
      @Override public void seedInstance(CaseListFragment seed) { dagger.internal.Preconditions.checkNotNull(seed); }
      @Override public app.db.CaseListFragmentModule.CaseListFragmentSubcomponent build() { return instance -> {
      BaseFragmentInjector.injectChildFragmentInjector(instance, fragmentInjectorProvider);
      instance.presenter = new CaseFilteredPostPresenter(caseLibRepositoryProvider.get());
    }; } };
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
