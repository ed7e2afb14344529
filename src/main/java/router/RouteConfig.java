package router;

import routing.BasePresenter;

/**
 * One row of a route table (com.module.common.router.RouterMap*): the path, the screen, and the
 * link parameters, where queryKeys[i] is read from the link, typed by pathTypes[i] ("s" text,
 * "d" int, "l" long, "b" boolean) and handed to the screen as extraKeys[i].
 * flag: the page needs a signed-in user; flagB: exported; flagC: the opening screen closes.
 */
public class RouteConfig implements BasePresenter {
    private String path;
    private Class<?> targetClass;
    private String[] pathTypes = new String[0];
    private String[] queryKeys = new String[0];
    private String[] extraKeys = new String[0];
    private boolean flag;
    private boolean flagB;
    private boolean flagC;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public String[] getPathTypes() {
        return pathTypes;
    }

    public void setPathTypes(String[] pathTypes) {
        this.pathTypes = pathTypes;
    }

    public String[] getQueryKeys() {
        return queryKeys;
    }

    public void setQueryKeys(String[] queryKeys) {
        this.queryKeys = queryKeys;
    }

    public String[] getExtraKeys() {
        return extraKeys;
    }

    public void setExtraKeys(String[] extraKeys) {
        this.extraKeys = extraKeys;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlagB() {
        return flagB;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    public boolean getFlagC() {
        return flagC;
    }

    public void setFlagC(boolean flagC) {
        this.flagC = flagC;
    }

    @Override
    public boolean needLogin() {
        return flag;
    }
}
