package app.report.json;

/**
 * Holds one report text; toJson skips the entry while it is null.
 */
public class ReportEntry {

    private String text;

    public String getText() {
        return text;
    }
}
