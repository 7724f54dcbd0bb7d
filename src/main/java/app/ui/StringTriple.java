package app.ui;

/**
 * Row of the apps white list: app name, package name and type.
 */
public class StringTriple {
    public String first;
    public String second;
    public String third;

    public StringTriple() {
    }

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
