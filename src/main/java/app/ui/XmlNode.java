package app.ui;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Base class for the nodes of a binary XML document.
 * Subclasses: NamespaceNode & XmlElement.
 * Link to Child nodes is a list.
 */
public abstract class XmlNode {
    public ArrayList children;
    // sizes of the start and end chunks
    public Pair<Integer, Integer> lineNumber = new Pair<>();
    /**
     * Holds the second int after each chunk type, for the start and end chunks. It is 0 until
     * read.
     */
    private Pair<Integer, Integer> commentIndex = new Pair<>();

    public XmlNode() {
        this.commentIndex.first = 0;
        this.commentIndex.second = 0;
    }

    public void readHeader(final AxmlReader reader) throws IOException {
        this.lineNumber.first = reader.readIntOfSize(4);
        this.commentIndex.first = reader.readIntOfSize(4);
    }

    public void readFooter(final AxmlReader reader) throws IOException {
        this.lineNumber.second = reader.readIntOfSize(4);
        this.commentIndex.second = reader.readIntOfSize(4);
    }

    /**
     * Subclasses write their chunk type before calling this method, mirroring the reader.
     */
    public void writeHeader(final AxmlWriter writer) throws IOException {
        writer.writeInt(this.lineNumber.first);
        writer.writeInt(this.commentIndex.first);
    }

    public void writeFooter(final AxmlWriter writer) throws IOException {
        writer.writeInt(this.lineNumber.second);
        writer.writeInt(this.commentIndex.second);
    }

    /**
     * This must set lineNumber.first and lineNumber.second to the byte sizes of the start and end
     * chunks. AxmlDocument sums them into the file size.
     */
    public abstract void computeSize();
}
