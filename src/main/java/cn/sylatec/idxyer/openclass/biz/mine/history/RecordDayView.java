/*
 * Draws one calendar day cell. refresh() writes the day number, applies the selected or default
 * style, and shows or hides a mark depending on whether the date's string form is a key in
 * RecordMarks.getMarkedDates(); it then lets DayView.refresh() run. The text view and the mark
 * view are found once in the constructor and reused on every refresh, and copy() produces a new
 * cell with the same context and style.
 */
package cn.sylatec.idxyer.openclass.biz.mine.history;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import app.calendar.model.CalendarDate;
import cn.sylatec.idxyer.openclass.biz.mine.history.widget.view.DayView;
import app.calendar.draw.DayDrawer;
import daystate.DayStatus;
import marks.RecordMarks;
import res.R;

/**
 * 日历中的单日视图，有学习记录的日期显示标记
 */
public class RecordDayView extends DayView {

    /**
     * Created once per view and compared with each bound date through isSameDay; copy() gives the
     * new cell its own instance.
     */
    private final CalendarDate today = new CalendarDate();

    private TextView dayText;
    private View markView;

    public RecordDayView(Context context, int style) {
        super(context, style);
        // Looked up once here so refresh() does not search the hierarchy again.
        dayText = (TextView) findViewById(R.id.tv_day_of_week);
        markView = findViewById(R.id.v_record_day_mark);
    }

    @Override
    public void refresh() {
        // Order matters: bindDay and updateDayStyle both set text color and background, and
        // updateDayStyle runs second, so the selection state decides the final look. For example,
        // a date equal to today that is not SELECT ends with color_333333 and no background.
        bindDay(day.getDate());
        updateDayStyle(day.getStyle());
        updateMark(day.getDate());
        super.refresh();
    }

    private void updateMark(CalendarDate date) {
        // The lookup uses date.toString(), so the map keys must use exactly that string form for a
        // mark to appear.
        if(RecordMarks.getMarkedDates().containsKey(date.toString())) {
            markView.setVisibility(VISIBLE);
        } else {
            markView.setVisibility(GONE);
        }
    }

    //设置日期样式
    private void updateDayStyle(DayStatus dayStatus) {
        // Only SELECT gets the highlighted look; every other status falls to the plain branch.
        if(dayStatus == DayStatus.SELECT) {
            dayText.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
            dayText.setBackgroundResource(R.drawable.bg_7c5dc7_corners_12_5);
        } else {
            dayText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            dayText.setBackground(null);
        }
    }

    private void bindDay(CalendarDate date) {
        // A null date returns early and leaves the previous day number in the text view.
        if (date == null) {
            return;
        }
        dayText.setText(String.valueOf(date.day));
        if (date.isSameDay(today)) {
            dayText.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
            dayText.setBackgroundResource(R.drawable.bg_7c5dc7_corners_12_5);
        } else {
            dayText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            dayText.setBackground(null);
        }
    }

    @Override
    public DayDrawer copy() {
        // The new cell does not share this cell's bound day or views, only the context and style.
        return new RecordDayView(context, style);
    }
}
