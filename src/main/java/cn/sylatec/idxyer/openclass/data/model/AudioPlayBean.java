package cn.sylatec.idxyer.openclass.data.model;

import java.util.List;

/**
 * 音频播放信息（/new-app/video/play-info）：一个课时的播放地址与展示信息，播放服务、
 * 通知栏与播放页共用。
 */
public class AudioPlayBean {

    private int courseId;
    private int courseType;
    private String courseName;
    private String courseListPic;
    private String courseCoverPic;
    private Integer courseHourId;
    private String name;
    private String coverPic;
    /** 时长，秒 */
    private int duration;
    private int position;
    private int chapterId;
    private String chapterName;
    private String learnCount;
    private List<String> lecturers;
    private String videoSourceUrl;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseListPic() {
        return courseListPic;
    }

    public void setCourseListPic(String courseListPic) {
        this.courseListPic = courseListPic;
    }

    public String getCourseCoverPic() {
        return courseCoverPic;
    }

    public void setCourseCoverPic(String courseCoverPic) {
        this.courseCoverPic = courseCoverPic;
    }

    public Integer getCourseHourId() {
        return courseHourId;
    }

    public void setCourseHourId(Integer courseHourId) {
        this.courseHourId = courseHourId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getLearnCount() {
        return learnCount;
    }

    public void setLearnCount(String learnCount) {
        this.learnCount = learnCount;
    }

    public List<String> getLecturers() {
        return lecturers;
    }

    public void setLecturers(List<String> lecturers) {
        this.lecturers = lecturers;
    }

    public String getVideoSourceUrl() {
        return videoSourceUrl;
    }

    public void setVideoSourceUrl(String videoSourceUrl) {
        this.videoSourceUrl = videoSourceUrl;
    }
}
