package app.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import calendaradapter.BaseCalendarAdapter;
import calendarlistener.OnMonthChangedListener;
import calendarmodel.CalendarDay;
import sdk.DxySdkManager;

/**
 * A month calendar: a title row with the previous and next month buttons, the week names, and a grid of day
 * cells made and styled by its adapter (vagueAdapter). Today is the server's day. The buttons page one month;
 * the listener hears each month shown.
 */
public class MonthCalendarView extends LinearLayout {

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView titleView;
    private final TextView lastButton;
    private final TextView nextButton;
    private final GridLayout dayGrid;

    private int year;
    /** 0-based, as in java.util.Calendar */
    private int month;
    private int selectedDay;

    private BaseCalendarAdapter<?> vagueAdapter;
    private OnMonthChangedListener monthChangedListener;
    private boolean showOverflowDate = true;
    private boolean scaleEnable;
    private boolean canDrag = true;
    /** whether the month two before / two after the shown one may be reached */
    private boolean minDate = true;
    private boolean maxDate = true;

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        lastButton = button(context, "<");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        nextButton = button(context, ">");
        titleRow.addView(lastButton);
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleRow.addView(nextButton);
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout weekRow = new LinearLayout(context);
        for (String name : WEEK_NAMES) {
            TextView week = new TextView(context);
            week.setText(name);
            week.setGravity(Gravity.CENTER);
            weekRow.addView(week, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dayGrid = new GridLayout(context);
        dayGrid.setColumnCount(7);
        addView(dayGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lastButton.setOnClickListener(v -> showMonth(month - 1));
        nextButton.setOnClickListener(v -> showMonth(month + 1));
        Calendar today = today();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(24, 8, 24, 8);
        return button;
    }

    private static Calendar today() {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(DxySdkManager.getInstance().getServerTimeMillis());
        return today;
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.selectedDay = day;
        refresh();
    }

    private void showMonth(int newMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, newMonth, 1);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        refresh();
        if (monthChangedListener != null) {
            monthChangedListener.onMonthChanged(new CalendarDay(year, month, 1));
        }
    }

    /**
     * Lays out the shown month again and lets the adapter draw each day.
     */
    public void refresh() {
        titleView.setText(year + "年" + (month + 1) + "月");
        dayGrid.removeAllViews();
        if (vagueAdapter == null) {
            return;
        }
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        int leading = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = today();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        int cellWidth = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels) / 7;
        for (int i = 0; i < leading; i++) {
            View blank = new View(getContext());
            dayGrid.addView(blank, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(cellWidth, 1)));
        }
        for (int day = 1; day <= days; day++) {
            View cell = vagueAdapter.createDayView(dayGrid);
            if (cell instanceof TextView) {
                ((TextView) cell).setText(String.valueOf(day));
            }
            vagueAdapter.onBindItemView(cell, year, month, day);
            if (thisMonth && today.get(Calendar.DAY_OF_MONTH) == day) {
                vagueAdapter.onDrawToday(cell);
            } else {
                vagueAdapter.onDrawDay(cell, new CalendarDay(year, month, day));
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cellWidth;
            params.setGravity(Gravity.CENTER);
            dayGrid.addView(cell, params);
        }
    }

    public BaseCalendarAdapter<?> getVagueAdapter() {
        return vagueAdapter;
    }

    public void setVagueAdapter(BaseCalendarAdapter<?> adapter) {
        if (vagueAdapter != null) {
            vagueAdapter.setOnRefreshListener(null);
        }
        vagueAdapter = adapter;
        if (adapter != null) {
            adapter.setOnRefreshListener(() -> {
                refresh();
                return kotlin.Unit.INSTANCE;
            });
        }
        refresh();
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.monthChangedListener = listener;
    }

    public boolean getShowOverflowDate() {
        return showOverflowDate;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnable = scaleEnable;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public boolean getMinDate() {
        return minDate;
    }

    public void setMinDate(boolean minDate) {
        this.minDate = minDate;
    }

    public boolean getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(boolean maxDate) {
        this.maxDate = maxDate;
    }

    public int getLastMonthButtonVisibility() {
        return lastButton.getVisibility();
    }

    public void setLastMonthButtonVisibility(int visibility) {
        lastButton.setVisibility(visibility);
    }

    public int getNextMonthButtonVisibility() {
        return nextButton.getVisibility();
    }

    public void setNextMonthButtonVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
