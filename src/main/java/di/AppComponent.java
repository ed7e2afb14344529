/*
 * Declares what the graph exposes: member injection for AppInjectorHolder and
 * StatisticsInjectTarget, ten Retrofit instances and a Router. DaggerAppComponent implements it,
 * and each getter returns an instance cached per component.
 */
package di;

import app.injection.AppInjectorHolder;

import cn.sylatec.core.network.statstics.StatisticsInjectTarget;

import retrofit2.Retrofit;

import router.Router;

public interface AppComponent {

    void injectAppMembers(AppInjectorHolder instance);

    void injectStatisticsMembers(StatisticsInjectTarget instance);

    Retrofit mainRetrofit();

    Retrofit bbsRetrofit();

    Retrofit authRetrofit();

    Retrofit mallRetrofit();

    Retrofit newsRetrofit();

    Retrofit clazzRetrofit();

    Retrofit talentRetrofit();

    Retrofit eventRetrofit();

    Retrofit jobRetrofit();

    Retrofit askRetrofit();

    Router networkApi();

}
