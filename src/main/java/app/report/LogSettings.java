/*
 * Holds a level and a name, both read by ReportCollector.configure; the name stays null until set.
 */
package app.report;

public class LogSettings {
    private int level;
    private String name = null;

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
