package app.calendar.draw;

import app.calendar.model.CalendarDate;

//日期监听回调
public interface OnDateSelectedListener {
	// 当前日期回调
	void isSameDay(CalendarDate date);

}
