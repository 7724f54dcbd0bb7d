package app.ui;

/**
 * Row of the custom white list: app name (key), package name (label) and whether it is white-listed.
 */
public class NamedFlag {
    public String key;
    public String label;
    public Boolean enabled;

    public NamedFlag() {
    }

    public NamedFlag(String key, String label, Boolean enabled) {
        this.key = key;
        this.label = label;
        this.enabled = enabled;
    }
}
