/*
 * Holds a list of OpenTimes entries in data, each pairing an int date with an int count. OpenTimes
 * implements Comparable on date alone, so sorting a list orders the entries by ascending date and
 * ignores times.
 */
package cn.sylatec.idxyer.model;

import java.util.List;

public class OpenTimesModel {


    private List<OpenTimes> data;

    public List<OpenTimes> getData() {
        return data;
    }

    public void setData(List<OpenTimes> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be created with either constructor without an enclosing
     * OpenTimesModel.
     */
    public static class OpenTimes implements Comparable<OpenTimes> {

        private int date;
        private int times;

        public OpenTimes() {
        }

        public OpenTimes(int date, int times) {
            this.date = date;
            this.times = times;
        }

        public int getDate() {
            return date;
        }

        public void setDate(int date) {
            this.date = date;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        @Override
        public int compareTo(OpenTimes another) {
            // Orders by date only, by subtracting: date 5 against date 20 gives -15, so 5 sorts
            // first. Two entries with equal dates compare as 0 whatever their times.
            return this.date - another.date;
        }
    }
}
