/*
 * Glide listener for the startup ad image. A failed load hides the ad and skip views and moves on
 * to the main screen at once; a loaded image shows both views and schedules the move after the
 * delay.
 */
package cn.sylatec.idxyer.activity;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class StartupActivity$1 implements RequestListener {

     final StartupActivity activity;

     StartupActivity$1(StartupActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public boolean onException(Exception exception1, Object obj, Target k1, boolean flag) {
        // The raw callbacks cast their arguments and pass them to the typed handlers below.
        return handleFailure(exception1, (java.lang.String)obj, k1, flag);
    }

    @Override
    public boolean onResourceReady(Object obj, Object obj1, Target k1, boolean flag, boolean flag1) {
        return handleReady((GlideDrawable)obj, (java.lang.String)obj1, k1, flag, flag1);
    }

    public boolean handleFailure(Exception exception1, String s, Target<GlideDrawable> k1, boolean flag) {
        activity.setSplashVisible(false);
        activity.jumpNow();
        // Returning false lets Glide carry on with its own handling after these steps.
        return false;
    }

    public boolean handleReady(GlideDrawable drawable, String s, Target<GlideDrawable> k1, boolean flag, boolean flag1) {
        activity.setSplashVisible(true);
        activity.scheduleJump();
        return false;
    }
}
