/*
 * Holds a sign-in result: whether the user has signed in, counts of days and rewards, and e-money
 * totals, on top of BaseState's fields.
 */
package cn.sylatec.idxyer.api.model;

public class UserSignIn extends BaseState {

    /**
     * Read through isSignined() and written through setSignined(); all numbers default to 0 until
     * set.
     */
    private boolean isSignined;
    private int emoney;
    private int days;
    private int tomorrowReward;
    private int reclyeDays;
    private int totalEmoney;

    public boolean isSignined() {
        return isSignined;
    }

    public void setSignined(boolean signined) {
        isSignined = signined;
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
}
