package scheduling;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava2 的后台调度器。
 */
public class RxSchedulers {

    public static Scheduler background() {
        return Schedulers.io();
    }
}
