package cn.sylatec.idxyer.search.main;

import board.data.BoardRepository;
import app.booksearch.BookSearcher;
import cn.sylatec.idxyer.post.data.remote.PostDetailServiceUpdate;
import app.data2.SearchDataManager;
import subject.di.SubjectRepository;

/**
 * Builds a SearchPresenter2 from five providers, then applies its member injector.
 */
public final class ComplexPresenterFactory implements mi.c_2 {
    private final mh.a_2<SearchPresenter2> memberInjector;

    private final nm.a_2<SearchDataManager> dataProvider;

    private final nm.a_2<BoardRepository> repositoryProvider;

    private final nm.a_2<PostDetailServiceUpdate> serviceProvider;

    private final nm.a_2<SubjectRepository> eventProvider;

    private final nm.a_2<BookSearcher> schedulerProvider;

    @Override
    public Object b() {
        return provide();
    }

    /**
     * Every provider is asserted non-null, but the asserts only run when assertions are on.
     */
    public ComplexPresenterFactory(mh.a_2<SearchPresenter2> memberInjector, nm.a_2<SearchDataManager> dataProvider, nm.a_2<BoardRepository> repositoryProvider, nm.a_2<PostDetailServiceUpdate> serviceProvider, nm.a_2<SubjectRepository> eventProvider, nm.a_2<BookSearcher> schedulerProvider) {
        assert memberInjector != null;
        this.memberInjector = memberInjector;
        assert dataProvider != null;
        this.dataProvider = dataProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
        assert eventProvider != null;
        this.eventProvider = eventProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
    }

    public SearchPresenter2 provide() {
        // The arguments are passed in the order the constructor takes them, so swapping providers
        // of the same type would go unnoticed.
        return mi.e_2.a(memberInjector, new SearchPresenter2(dataProvider.b(), repositoryProvider.b(), serviceProvider.b(), eventProvider.b(), schedulerProvider.b()));
    }

    public static mi.c_2<SearchPresenter2> create(mh.a_2<SearchPresenter2> memberInjector, nm.a_2<SearchDataManager> dataProvider, nm.a_2<BoardRepository> repositoryProvider, nm.a_2<PostDetailServiceUpdate> serviceProvider, nm.a_2<SubjectRepository> eventProvider, nm.a_2<BookSearcher> schedulerProvider) {
        return new ComplexPresenterFactory(memberInjector, dataProvider, repositoryProvider, serviceProvider, eventProvider, schedulerProvider);
    }

}
