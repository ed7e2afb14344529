/*
 * Declares a subcomponent that injects ArticleDetailActivity; its empty Builder inherits
 * seedInstance and build from AndroidInjector.Builder.
 */
package app.db;

import cn.sylatec.idxyer.post.biz.detail.ArticleDetailActivity;

import dagger.android.AndroidInjector;

public abstract class ArticleDetailActivityModule {
  public interface ArticleDetailActivitySubcomponent extends AndroidInjector<ArticleDetailActivity> {

    abstract class Builder extends AndroidInjector.Builder<ArticleDetailActivity> { }
  }
}
