package app.constants;

public class Constants {

    /**
     * Mutable static; any code can reassign it.
     */
    public static String emptyText = "";
}
