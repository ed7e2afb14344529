/*
 * Turns the SearchDataManager constructor into a dagger Factory. The seven providers passed to
 * create or the constructor are kept in fields. Each get() or createRepository() call pulls one
 * value from every provider and builds a new SearchDataManager from them. Whether those
 * dependencies are shared between repositories depends on the providers, not on this class, which
 * holds no other state.
 */
package app.data2;

import cn.sylatec.idxyer.board.data.remote.BoardService;
import cn.sylatec.idxyer.post.data.remote.PostDetailService;
import cn.sylatec.idxyer.search.data.remote.SearchService;
import cn.sylatec.idxyer.search.data.remote.SearchUTDService;
import cn.sylatec.idxyer.user.data.remote.DocumentsService;

import api.TabFragmentProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchRepositoryFactory implements Factory {
  private final Provider<SearchHistoryDao> dataSourceProvider;

  private final Provider<SearchService> searchServiceProvider;

  private final Provider<TabFragmentProvider> configProvider;

  private final Provider<SearchUTDService> searchUtdServiceProvider;

  private final Provider<PostDetailService> postDetailServiceProvider;

  private final Provider<DocumentsService> documentsServiceProvider;

  private final Provider<BoardService> boardServiceProvider;

  public SearchRepositoryFactory(Provider<SearchHistoryDao> dataSourceProvider,
      Provider<SearchService> searchServiceProvider, Provider<TabFragmentProvider> configProvider,
      Provider<SearchUTDService> searchUtdServiceProvider,
      Provider<PostDetailService> postDetailServiceProvider,
      Provider<DocumentsService> documentsServiceProvider,
      Provider<BoardService> boardServiceProvider) {
    // These asserts run only when the JVM has assertions enabled. Without them a null provider is
    // stored as is and fails later, with a NullPointerException inside createRepository.
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert searchServiceProvider != null;
    this.searchServiceProvider = searchServiceProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert searchUtdServiceProvider != null;
    this.searchUtdServiceProvider = searchUtdServiceProvider;
    assert postDetailServiceProvider != null;
    this.postDetailServiceProvider = postDetailServiceProvider;
    assert documentsServiceProvider != null;
    this.documentsServiceProvider = documentsServiceProvider;
    assert boardServiceProvider != null;
    this.boardServiceProvider = boardServiceProvider;
  }

  @Override
  public Object get() {
    return createRepository();
  }

  public SearchDataManager createRepository() {
    // Each provider is called once per repository, in the order of the constructor's arguments.
    // The argument positions must therefore match SearchDataManager's constructor exactly; several
    // of these types could not catch a swap at compile time if two parameters shared a type.
    return new SearchDataManager(dataSourceProvider.get(), searchServiceProvider.get(), configProvider.get(),
        searchUtdServiceProvider.get(), postDetailServiceProvider.get(), documentsServiceProvider.get(),
        boardServiceProvider.get());
  }

  public static Factory<SearchDataManager> create(Provider<SearchHistoryDao> dataSourceProvider,
      Provider<SearchService> searchServiceProvider, Provider<TabFragmentProvider> configProvider,
      Provider<SearchUTDService> searchUtdServiceProvider,
      Provider<PostDetailService> postDetailServiceProvider,
      Provider<DocumentsService> documentsServiceProvider,
      Provider<BoardService> boardServiceProvider) {
    return new SearchRepositoryFactory(dataSourceProvider, searchServiceProvider, configProvider,
        searchUtdServiceProvider, postDetailServiceProvider, documentsServiceProvider,
        boardServiceProvider);
  }
}
