package app.calendar.draw;

/**
 * Fired when the calendar pages to the previous or next page.
 */
public interface CalendarListener {
	/** 日历 上一页时的回调 */
	void onPrevious();

	/** 日历下一页时的回调 */
	void onNext();

}
