/*
 * Declares an injector type for FreeLiteratureActivity and its builder, both taking all their
 * methods from dagger.android's AndroidInjector types.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.literature.free.FreeLiteratureActivity;

import dagger.android.AndroidInjector;

public abstract class FreeLiteratureActivityModule {
    public interface FreeLiteratureActivitySubcomponent extends AndroidInjector<FreeLiteratureActivity> {
        abstract class Builder extends AndroidInjector.Builder<FreeLiteratureActivity> {
        }
    }
}
