/*
 * Holds a user's sign-in status and reward figures: whether they have signed in, e-money values,
 * day counts, tomorrow's reward, balance and two display texts. It extends BaseState, and every
 * value passes through plain getters and setters without checks or derived totals. The ints
 * default to 0 and the text fields to empty strings.
 */
package cn.sylatec.idxyer.model;

import cn.sylatec.core.model.BaseState;

public class UserSignIn extends BaseState {

    /**
     * The field is named isSignined, but the accessors are isSignined() and setSignined(), so bean
     * introspection sees a property called signined while field-based mapping uses isSignined.
     */
    private boolean isSignined;
    private int emoney;
    private int days;
    private int tomorrowReward;
    /**
     * No relation between days, reclyeDays, emoney, totalEmoney and balance is computed or
     * enforced; each is stored as set.
     */
    private int reclyeDays;
    private int totalEmoney;
    private int balance;
    /**
     * Both texts start as empty strings, so the getters return "" rather than null unless a setter
     * or a mapper writes null.
     */
    private String copyWrightingChild = "";
    private String copyWrighting = "";

    public boolean isSignined() {
        return isSignined;
    }

    public void setSignined(boolean isSignined) {
        this.isSignined = isSignined;
    }

    public int getEmoney() {
        return emoney;
    }

    public void setEmoney(int emoney) {
        this.emoney = emoney;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getTomorrowReward() {
        return tomorrowReward;
    }

    public void setTomorrowReward(int tomorrowReward) {
        this.tomorrowReward = tomorrowReward;
    }

    public int getReclyeDays() {
        return reclyeDays;
    }

    public void setReclyeDays(int reclyeDays) {
        this.reclyeDays = reclyeDays;
    }

    public int getTotalEmoney() {
        return totalEmoney;
    }

    public void setTotalEmoney(int totalEmoney) {
        this.totalEmoney = totalEmoney;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getCopyWrightingChild() {
        return copyWrightingChild;
    }

    public void setCopyWrightingChild(String copyWrightingChild) {
        this.copyWrightingChild = copyWrightingChild;
    }

    public String getCopyWrighting() {
        return copyWrighting;
    }

    public void setCopyWrighting(String copyWrighting) {
        this.copyWrighting = copyWrighting;
    }
}
