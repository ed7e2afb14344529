/*
 * Builds a SearchPresenter2 for dependency injection. Each provide() call takes one value from
 * each of five providers, passes them to the constructor, and then runs the members injector on
 * the new object. The constructor fixes the argument order: search data manager, board repository,
 * post detail service, subject repository, book searcher.
 */
package cn.sylatec.idxyer.search.main;

import board.data.BoardRepository;
import app.booksearch.BookSearcher;
import cn.sylatec.idxyer.post.data.remote.PostDetailServiceUpdate;
import app.data2.SearchDataManager;
import subject.di.SubjectRepository;

public final class ComplexPresenterFactory implements dagger.internal.Factory {
    private final dagger.MembersInjector<SearchPresenter2> memberInjector;

    private final javax.inject.Provider<SearchDataManager> dataProvider;

    private final javax.inject.Provider<BoardRepository> repositoryProvider;

    private final javax.inject.Provider<PostDetailServiceUpdate> serviceProvider;

    private final javax.inject.Provider<SubjectRepository> eventProvider;

    private final javax.inject.Provider<BookSearcher> schedulerProvider;

    /**
     * Returns Object because the class implements the raw Factory type; create() hands it out as
     * Factory<SearchPresenter2>.
     */
    @Override
    public Object get() {
        return provide();
    }

    public ComplexPresenterFactory(dagger.MembersInjector<SearchPresenter2> memberInjector, javax.inject.Provider<SearchDataManager> dataProvider, javax.inject.Provider<BoardRepository> repositoryProvider, javax.inject.Provider<PostDetailServiceUpdate> serviceProvider, javax.inject.Provider<SubjectRepository> eventProvider, javax.inject.Provider<BookSearcher> schedulerProvider) {
        // These asserts run only when Java assertions are enabled. Otherwise a null provider is
        // stored and fails at the first provide().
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
        // The provider field names do not match what they supply: eventProvider gives the
        // SubjectRepository and schedulerProvider the BookSearcher. Only this argument order
        // matters. A new presenter is built on every call.
        return dagger.internal.MembersInjectors.injectMembers(memberInjector, new SearchPresenter2(dataProvider.get(), repositoryProvider.get(), serviceProvider.get(), eventProvider.get(), schedulerProvider.get()));
    }

    public static dagger.internal.Factory<SearchPresenter2> create(dagger.MembersInjector<SearchPresenter2> memberInjector, javax.inject.Provider<SearchDataManager> dataProvider, javax.inject.Provider<BoardRepository> repositoryProvider, javax.inject.Provider<PostDetailServiceUpdate> serviceProvider, javax.inject.Provider<SubjectRepository> eventProvider, javax.inject.Provider<BookSearcher> schedulerProvider) {
        return new ComplexPresenterFactory(memberInjector, dataProvider, repositoryProvider, serviceProvider, eventProvider, schedulerProvider);
    }

}
