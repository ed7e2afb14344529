package app.network;

/**
 * 旧版组件模块，{@code DaggerAppComponent.Builder.setModule} 只检查非空，不参与依赖图。
 */
public class AppModule {
}
