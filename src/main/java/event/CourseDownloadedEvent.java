package event;

/**
 * Posted sticky on the EventBus when a course's download has finished, so the cache screens refresh.
 */
public class CourseDownloadedEvent {
}
