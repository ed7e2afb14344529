package app.data;

import cn.sylatec.idxyer.post.data.remote.ArticleDetailService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ArticleDetailFactory implements Factory<ArticleRepository> {
    private final Provider<ArticleDetailService> serviceProvider;
  public ArticleDetailFactory(Provider<ArticleDetailService> serviceProvider) {  
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ArticleRepository get() {  
    return new ArticleRepository(serviceProvider.get());
  }

  public static Factory<ArticleRepository> create(Provider<ArticleDetailService> serviceProvider) {  
    return new ArticleDetailFactory(serviceProvider);
  }
}
