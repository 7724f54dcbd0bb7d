package app.ui;

/**
 * Row of the invisible app list: app name (key) and package name (value).
 */
public class StringPair {
    public String key;
    public String value;

    public StringPair() {
    }

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
