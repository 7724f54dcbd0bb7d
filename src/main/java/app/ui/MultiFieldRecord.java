package app.ui;

/**
 * Row of the local chain-app table: id, package, group, sequence and type.
 */
public class MultiFieldRecord {
    public Long recordId;
    public String title;
    public Integer rank;
    public Integer level;
    public Integer weight;

    public MultiFieldRecord() {
    }

    public MultiFieldRecord(Long recordId, String title, Integer rank, Integer level, Integer weight) {
        this.recordId = recordId;
        this.title = title;
        this.rank = rank;
        this.level = level;
        this.weight = weight;
    }
}
