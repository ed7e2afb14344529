/*
 * Contract for painting one Day onto a Canvas and for duplicating the drawer.
 */
package app.calendar.draw;

import android.graphics.Canvas;

import cn.sylatec.idxyer.openclass.biz.mine.history.widget.view.Day;

/**
 * 画日期
 */
public interface DayDrawer {

    public void drawDay(Canvas canvas, Day day);

    public DayDrawer copy();

}
