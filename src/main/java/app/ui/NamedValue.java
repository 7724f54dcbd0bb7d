package app.ui;

/**
 * Row of the default white list: app name (key), package name (label) and app type (count).
 */
public class NamedValue {
    public String key;
    public String label;
    public Integer count;

    public NamedValue() {
    }

    public NamedValue(String key, String label, Integer count) {
        this.key = key;
        this.label = label;
        this.count = count;
    }
}
