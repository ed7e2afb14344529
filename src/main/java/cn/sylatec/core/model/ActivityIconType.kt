/*
 * Integer codes for icon slots; each tab code (310, 320…) has its selected variant one higher.
 */
package cn.sylatec.core.model

enum class ActivityIconType(val value: Int) {
    LIST(101),
    COVER(102),
    ICON1(201),
    ICON2(202),
    ICON3(203),
    ICON4(204),
    ICON5(205),

    TAB1(310),
    TAB_SELECTED1(311),
    TAB2(320),
    TAB_SELECTED2(321),
    TAB3(330),
    TAB_SELECTED3(331),
    TAB4(340),
    TAB_SELECTED4(341),
}
