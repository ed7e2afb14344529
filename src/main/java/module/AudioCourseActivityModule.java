/*
 * Declares an injector type for AudioCourseActivity and its builder; neither adds members, so both
 * have only what AndroidInjector provides.
 */
package module;

import cn.sylatec.idxyer.openclass.biz.audio.course.AudioCourseActivity;

import dagger.android.AndroidInjector;

public abstract class AudioCourseActivityModule {

    public interface AudioCourseActivitySubcomponent extends AndroidInjector<AudioCourseActivity> {

        abstract class Builder extends AndroidInjector.Builder<AudioCourseActivity> {
        }
    }
}
