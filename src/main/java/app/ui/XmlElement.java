/*
 * Models one element of the tree: namespace and name string indices, the id, class and style
 * slots, and a list of five-int attributes. The read methods consume the fields that follow the
 * chunk type and the base header, and the footer check ties an end chunk to its start by namespace
 * and name. Before writing, computeSize must run so that the attribute count and the chunk sizes
 * in lineNumber match the current list. writeHeader and writeFooter then emit the type code, the
 * base fields and the same field order that read consumes.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Tag within Root Tag
 */
public final class XmlElement extends XmlNode {
    /**
     * Raw list of Attribute objects; null after either constructor, and readHeader leaves it unset
     * when the count is zero.
     */
    public ArrayList attributes;
    private final int startTagType = 0x100102;
    private final int endTagType = 0x100103;
    private int namespaceIndex;
    public int nameIndex;
    /**
     * writeHeader decides from this count, not from the list, whether attributes are emitted, so
     * computeSize must refresh it after the list changes.
     */
    private short attributeCount;
    private short idIndex;
    private short classIndex;
    private short styleIndex;

    public XmlElement() {
    }

    /**
     * Sets namespaceIndex to -1, while the no-argument constructor leaves it 0 until readHeader
     * fills it.
     */
    public XmlElement(final int nameIndex) {
        this.nameIndex = nameIndex;
        this.namespaceIndex = -1;
    }

    @Override
    public final void readHeader(final AxmlReader reader) throws IOException {
        super.readHeader(reader);
        // Skipped word; writeHeader emits -1 in its place.
        reader.readIntOfSize(4);
        this.namespaceIndex = reader.readIntOfSize(4);

        this.nameIndex = reader.readIntOfSize(4);
        // Skipped word; writeHeader writes the constant 0x140014 there instead of the value read.
        reader.readIntOfSize(4);
        // The count and the three slots are two bytes each.
        this.attributeCount = (short) reader.readIntOfSize(2);
        this.idIndex = (short) reader.readIntOfSize(2);
        this.classIndex = (short) reader.readIntOfSize(2);
        this.styleIndex = (short) reader.readIntOfSize(2);
        // A zero or negative count reads no attribute data.
        if (this.attributeCount <= 0) {
            return;
        }
        if (this.nameIndex == 62) {
            System.out.println();
        }
        this.attributes = new ArrayList();
        // All attributes are read in one call: the count times five ints, so three attributes read
        // 15 ints.
        final int[] data = reader.readIntArray(this.attributeCount * 5);
        for (int i = 0; i < this.attributeCount; i++) {
            // each attribute occupies five ints
            int offset = i * 5;
            if (offset + 5 > data.length) {
                throw new RuntimeException("OutOfArrayBound");
            }
            int[] values = new int[5];
            // Each Attribute gets its own five-int copy in namespace, name, string, type, value
            // order.
            System.arraycopy(data, offset, values, 0, 5);
            this.attributes.add(new Attribute(values));
            this.attributes.get(i);
        }
    }

    @Override
    public final void readFooter(final AxmlReader reader) throws IOException {
        super.readFooter(reader);
        reader.readIntOfSize(4);
        int namespace = reader.readIntOfSize(4);
        int name = reader.readIntOfSize(4);
        if (namespace == this.namespaceIndex && name == this.nameIndex) {
            return;
        }
        throw new IOException("Invalid end element");
    }

    @Override
    public final void computeSize() {


        // Recounted from the list so that the header count agrees with the loop in writeHeader.
        this.attributeCount = (short) (this.attributes == null ? 0 : this.attributes.size());
        int length = 0;
        int attributeCount;
        if (this.attributes != null) {
            length = this.attributes.size() * 5;
        }
        attributeCount = length << 2;
        // The start chunk takes 36 fixed bytes plus 20 per attribute, so three attributes give
        // 24+8+60+4=96; the end chunk is a fixed 24.
        lineNumber.first = 24 + 8 + attributeCount + 4;
        lineNumber.second = 24;
    }

    @Override
    public final void writeHeader(final AxmlWriter writer) throws IOException {
        writer.writeInt(this.startTagType);
        super.writeHeader(writer);
        writer.writeInt(-1);
        writer.writeInt(this.namespaceIndex);
        writer.writeInt(this.nameIndex);
        writer.writeInt(0x140014);
        writer.writeShort(this.attributeCount);
        writer.writeShort(this.idIndex);
        writer.writeShort(this.classIndex);
        writer.writeShort(this.styleIndex);
        if (this.attributeCount <= 0) {
            return;
        }
        // Fields are written in the order the int[] constructor reads them, so an attribute keeps
        // its layout when read and written again.
        for (final Attribute attribute : (ArrayList<Attribute>) this.attributes) {
            writer.writeInt(attribute.namespace);
            writer.writeInt(attribute.name);
            writer.writeInt(attribute.stringIndex);
            writer.writeInt(attribute.type);
            writer.writeInt(attribute.value);
        }
    }

    @Override
    public final void writeFooter(final AxmlWriter writer) throws IOException {
        writer.writeInt(this.endTagType);
        super.writeFooter(writer);
        writer.writeInt(-1);
        writer.writeInt(this.namespaceIndex);
        writer.writeInt(this.nameIndex);
    }

    public static final class Attribute {
        public int namespace;
        public int name;
        public int type;
        public int stringIndex;
        public int value;

        /**
         * Sets type to 0x3000000 and leaves stringIndex and value at 0 until they are assigned.
         */
        public Attribute(int namespace, int name) {
            this.namespace = namespace;
            this.name = name;
            this.type = 0x3000000;
        }

        /**
         * Needs at least five values, in the on-disk order.
         */
        public Attribute(int[] values) {
            this.namespace = values[0];
            this.name = values[1];
            this.stringIndex = values[2];
            this.type = values[3];
            this.value = values[4];
        }

        @Override
        public final String toString() {
            return "Attribute{mNameSpace=" + this.namespace + ", mName=" + this.name + ", mString=" + this.stringIndex + ", mType=" + this.type + ", mValue=" + this.value + '}';
        }
    }
}
