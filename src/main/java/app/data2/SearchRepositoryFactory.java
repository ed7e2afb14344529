package app.data2;

import cn.sylatec.idxyer.board.data.remote.BoardService;
import cn.sylatec.idxyer.post.data.remote.PostDetailService;
import cn.sylatec.idxyer.search.data.remote.SearchService;
import cn.sylatec.idxyer.search.data.remote.SearchUTDService;
import cn.sylatec.idxyer.user.data.remote.DocumentsService;

import tabs.TabFragmentProvider;

import di.internal.c_2;

import nm.a_2;

/**
 * Assembles a SearchDataManager from seven providers. Each call builds a new manager and asks
 * every provider again, so nothing is shared between calls unless a provider shares it.
 */
public final class SearchRepositoryFactory implements c_2 {
  private final a_2<SearchHistoryDao> dataSourceProvider;

  private final a_2<SearchService> searchServiceProvider;

  private final a_2<TabFragmentProvider> configProvider;

  private final a_2<SearchUTDService> searchUtdServiceProvider;

  private final a_2<PostDetailService> postDetailServiceProvider;

  private final a_2<DocumentsService> documentsServiceProvider;

  private final a_2<BoardService> boardServiceProvider;

  public SearchRepositoryFactory(a_2<SearchHistoryDao> dataSourceProvider,
      a_2<SearchService> searchServiceProvider, a_2<TabFragmentProvider> configProvider,
      a_2<SearchUTDService> searchUtdServiceProvider,
      a_2<PostDetailService> postDetailServiceProvider,
      a_2<DocumentsService> documentsServiceProvider,
      a_2<BoardService> boardServiceProvider) {
    // These checks run only when assertions are enabled; without them a null provider surfaces as
    // a NullPointerException in createRepository.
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
  public Object b() {
    return createRepository();
  }

  public SearchDataManager createRepository() {
    // Arguments must follow the SearchDataManager constructor order. All seven types differ, so a
    // swapped pair fails to compile.
    return new SearchDataManager(dataSourceProvider.b(), searchServiceProvider.b(), configProvider.b(),
        searchUtdServiceProvider.b(), postDetailServiceProvider.b(), documentsServiceProvider.b(),
        boardServiceProvider.b());
  }

  public static c_2<SearchDataManager> create(a_2<SearchHistoryDao> dataSourceProvider,
      a_2<SearchService> searchServiceProvider, a_2<TabFragmentProvider> configProvider,
      a_2<SearchUTDService> searchUtdServiceProvider,
      a_2<PostDetailService> postDetailServiceProvider,
      a_2<DocumentsService> documentsServiceProvider,
      a_2<BoardService> boardServiceProvider) {
    return new SearchRepositoryFactory(dataSourceProvider, searchServiceProvider, configProvider,
        searchUtdServiceProvider, postDetailServiceProvider, documentsServiceProvider,
        boardServiceProvider);
  }
}
