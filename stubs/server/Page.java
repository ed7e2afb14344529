/*
 * Stand-in server (the app's backend is not available): the page a list request asks for.
 * The app names the page pageNo, page, pageNum or pageIndex (from 1), and its size pageSize,
 * size or limit.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

public final class Page {

    public final int pageNo;
    public final int pageSize;

    public Page(int pageNo, int pageSize) {
        this.pageNo = Math.max(1, pageNo);
        this.pageSize = pageSize > 0 ? pageSize : 20;
    }

    public static Page of(Request request) {
        int no = request.intParam("pageNo", request.intParam("page",
                request.intParam("pageNum", request.intParam("pageIndex", 1))));
        int size = request.intParam("pageSize", request.intParam("size", request.intParam("limit", 20)));
        return new Page(no, size);
    }

    public <T> List<T> slice(List<T> all) {
        int from = (pageNo - 1) * pageSize;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    /** PageBean2: {"pageNo","pageSize","totalCount","pageCount"} */
    public JsonObject pageBean(int total) {
        JsonObject o = new JsonObject();
        o.addProperty("pageNo", pageNo);
        o.addProperty("pageSize", pageSize);
        o.addProperty("totalCount", total);
        o.addProperty("pageCount", (total + pageSize - 1) / pageSize);
        return o;
    }
}
