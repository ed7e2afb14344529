package routing;

import router.RouteConfig;

/**
 * The route row as the OpenClass table writes it: types, params (the link's names) and aliases
 * (the screen's names) are the route's pathTypes, queryKeys and extraKeys.
 */
public class RouteBuilder extends RouteConfig {

    public void initTypes(String[] types) {
        setPathTypes(types);
    }

    public String[] getTypes() {
        return getPathTypes();
    }

    public void initParams(String[] params) {
        setQueryKeys(params);
    }

    public String[] getParams() {
        return getQueryKeys();
    }

    public void initAliases(String[] aliases) {
        setExtraKeys(aliases);
    }

    public String[] getAliases() {
        return getExtraKeys();
    }

    public void setLoginRequired(boolean loginRequired) {
        setFlag(loginRequired);
    }

    public void setFinishOnRoute(boolean finishOnRoute) {
        setFlagC(finishOnRoute);
    }

    public void setExported(boolean exported) {
        setFlagB(exported);
    }

    public void setActivity(Class<?> activity) {
        setTargetClass(activity);
    }
}
