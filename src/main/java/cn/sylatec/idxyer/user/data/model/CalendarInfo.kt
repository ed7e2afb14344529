/*
 * Holds a calendar card's title, head texts, content, year, month, day and card name, each as a
 * non-null String.
 */
package cn.sylatec.idxyer.user.data.model

data class CalendarInfo(val calendarTitle: String,
                   val calendarHead: String,
                   val calendarHeadOther: String,
                   val calendarContent: String,
                   val calendarYear: String,
                   val calendarMonth: String,
                   val calendarDay: String,
                   val cardName: String)
