/*
 * Models the namespace root of the tree, holding a prefix index and a uri index that its end chunk
 * must repeat. Its read methods expect the caller to have consumed the chunk type already, while
 * its write methods emit the type code before the base fields. Both directions use the same field
 * order.
 */
package app.ui;

import java.io.IOException;

/**
 * Tag Name for  Attribute Namespace
 */
public final class NamespaceNode extends XmlNode {

    private final int startType = 0x100100;
    private final int endType = 0x100101;
    private int uri;
    private int prefix;

    @Override
    public final void readHeader(final AxmlReader reader) throws IOException {
        super.readHeader(reader);
        // Skipped word; writeHeader and writeFooter emit -1 in its place.
        reader.readIntOfSize(4);
        this.prefix = reader.readIntOfSize(4);
        this.uri = reader.readIntOfSize(4);
    }

    @Override
    public final void readFooter(final AxmlReader reader) throws IOException {
        super.readFooter(reader);
        reader.readIntOfSize(4);
        int prefix2 = reader.readIntOfSize(4);
        int uri2 = reader.readIntOfSize(4);
        // A different prefix or uri means the end chunk belongs to another namespace declaration,
        // so reading fails.
        if (prefix2 == this.prefix && uri2 == this.uri) {
            return;
        }
        throw new IOException("Invalid end element");
    }

    @Override
    public final void computeSize() {
    }

    @Override
    public final void writeHeader(final AxmlWriter writer) throws IOException {
        writer.writeInt(this.startType);
        super.writeHeader(writer);
        writer.writeInt(-1);
        writer.writeInt(this.prefix);
        writer.writeInt(this.uri);
    }

    @Override
    public final void writeFooter(final AxmlWriter writer) throws IOException {
        writer.writeInt(this.endType);
        super.writeFooter(writer);
        writer.writeInt(-1);
        writer.writeInt(this.prefix);
        writer.writeInt(this.uri);
    }
}
