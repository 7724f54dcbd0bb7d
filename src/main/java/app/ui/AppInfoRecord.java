/*
 * Plain holder for one app entry: a nullable id, name, summary text and count, all public and set
 * directly or through the constructor.
 */
package app.ui;

public class AppInfoRecord {
    public Long id;
    public String name;
    public String summary;
    public Integer count;

    public AppInfoRecord() {
    }

    public AppInfoRecord(Long id, String name, String summary, Integer count) {
        this.id = id;
        this.name = name;
        this.summary = summary;
        this.count = count;
    }

}
