/*
 * Declares an injector interface for LiteratureClockInShareActivity and its builder; neither
 * declares members of its own, so both carry only what AndroidInjector and its Builder define.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.literature.share.LiteratureClockInShareActivity;

import dagger.android.AndroidInjector;

/**
 * Module: 打卡页，分享页面
 */
public abstract class LiteratureClockInShareActivityModule {

    public interface LiteratureClockInShareActivitySubcomponent extends AndroidInjector<LiteratureClockInShareActivity> {

        abstract class Builder extends AndroidInjector.Builder<LiteratureClockInShareActivity> {
        }
    }
}
