/*
 * Serializes a loaded binary XML model back to a stream. It first works out the string pool
 * layout, the resource map size and the element tree's total size. It then writes an eight-byte
 * file header holding the header type and the summed size, followed by the string pool, the
 * resource map and the tree. Every size has to be known before anything is written, because the
 * file size is the second int of the output. findManifest looks up a top-level element by the pool
 * string that its name index points to.
 */
package app.ui;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Main AxmlWriter
 * <p>
 */
public final class AxmlWriter2 {
    private final int xmlHeaderType = 0x80003;
    private final int resourceMapType = 0x80180;
    private final int stringPoolType = 0x1c0001;
    private final int xmlNamespaceType = 0x100100;
    /**
     * Compared against the text of string-pool entries, not against raw indices.
     */
    private final String manifestTag = "manifest";
    private final String applicationTag = "application";

    public FileInputStream inputStream;
    /**
     * Its namespaceNode children are the top-level elements searched by findManifest and written
     * last by write.
     */
    public AxmlDocument xmlTree;
    public ResourceMap resourceMap;
    public StringBlock stringPool;
    /**
     * Output length computed by write: eight header bytes plus the pool, resource map and tree
     * sizes.
     */
    public int fileSize;

    /**
     * Returns the first top-level element whose nameIndex points to the pool entry "manifest", or
     * null if none does; each top-level child is cast to XmlElement.
     */
    public final XmlNode findManifest() {
        for (XmlNode xmlNode : (ArrayList<XmlNode>) xmlTree.namespaceNode.children) {
            if (manifestTag.equals((String) this.stringPool.strings.get(((XmlElement) xmlNode).nameIndex))) {
                return xmlNode;
            }
        }
        return null;
    }

    public final void write(FileOutputStream fos) throws IOException {
        AxmlWriter writer = null;
        try {
            writer = new AxmlWriter(fos);

            final StringBlock strPool = this.stringPool;
            int length;
            // Counts are refreshed from the lists so that the pool header matches the current
            // contents, with 0 for a null list.
            strPool.stringsCount = strPool.strings == null ? 0 : strPool.strings.size();
            length = strPool.styles == null ? 0 : strPool.styles.size();
            strPool.stylesCount = length;
            int[] sb;

            length = 0;
            if (strPool.strings != null) {
                length = 0;
                sb = new int[strPool.strings.size()];
                // Each string's offset is the running byte total of four bytes plus its UTF-16LE
                // bytes, so strings "ab" and "c" get offsets 0 and 8, and length ends at 14.
                for (int i = 0; i < strPool.strings.size(); i++) {
                    sb[i] = length;
                    try {
                        length += 2 + 2 + ((String) strPool.strings.get(i)).getBytes("UTF-16LE").length;
                    } catch (UnsupportedEncodingException e) {
                        // Rethrown as IOException so that callers see a single exception type.
                        throw new IOException(e);
                    }
                }
            } else {
                sb = null;
            }

            int length2;
            int[] iArray;
            length2 = 0;
            iArray = null;
            if (strPool.styles != null) {
                length2 = 0;
                iArray = new int[strPool.styles.size()];
                // Each style advances the running total by one plus three per span, so styles with
                // one and zero spans get offsets 0 and 4.
                for (int i = 0; i < strPool.styles.size(); i++) {
                    iArray[i] = length2;
                    length2 += 1 + (((StringBlock.StyleSpans) strPool.styles.get(i)).spans.size() * 3);
                }
            }
            // Start of the offset tables inside the pool chunk; the string data begins after both
            // tables.
            int n = 28;
            int stringOffsetLength;
            if (sb == null) {
                stringOffsetLength = 0;
            } else {
                // Four bytes per offset entry.
                stringOffsetLength = sb.length << 2;
            }

            int styleOffsetLength;
            if (iArray == null) {
                styleOffsetLength = 0;
            } else {
                styleOffsetLength = iArray.length << 2;
            }
            if (strPool.strings == null || strPool.strings.size() <= 0) {
                strPool.strBlockOffset = 0;
                strPool.stringOffsets = null;
            } else {
                // With three strings and no styles, string data starts at 28+12+0=40.
                strPool.strBlockOffset = n + stringOffsetLength + styleOffsetLength;
                strPool.stringOffsets = sb;
            }
            n += stringOffsetLength + styleOffsetLength;

            if (strPool.styles == null || strPool.styles.size() <= 0) {
                strPool.styBlockOffset = 0;
                strPool.styleOffsets = null;
            } else {
                // Style data follows the string data, so its offset adds the string byte total
                // held in length.
                strPool.styBlockOffset = n + length;
                strPool.styleOffsets = iArray;
            }
            n += length + length2;
            strPool.chunkSize = n;
            // pad the string pool to a multiple of 4 bytes
            strPool.chunkSize += n % 4 != 0 ? 4 - (n % 4) : 0;
            ResourceMap resourceMap = this.resourceMap;
            // Four bytes per id plus eight, so five ids give a size of 28 and a null array gives
            // 8.
            resourceMap.chunkSize = (resourceMap.resourceIds == null ? 0 : resourceMap.resourceIds.length << 2) + 8;
            AxmlDocument axmlDocument = this.xmlTree;
            // Zeroed because computeNodeSize only adds, and a second call to write would otherwise
            // count the tree twice.
            axmlDocument.totalSize = 0;
            axmlDocument.computeNodeSize(axmlDocument.namespaceNode);
            // The leading 8 covers the type and size ints written next.
            this.fileSize = 8 + stringPool.chunkSize + resourceMap.chunkSize + axmlDocument.totalSize;
            writer.writeInt(this.xmlHeaderType);
            writer.writeInt(this.fileSize);
            this.stringPool.write(writer);
            this.resourceMap.writeTo(writer);
            // The tree is written last, starting from the namespace root, so top-level elements
            // nest inside its start and end chunks.
            this.xmlTree.writeNode(this.xmlTree.namespaceNode, writer);
            fos.flush();
        } catch (final IOException e) {
            throw new IOException(e);
        } finally {
            // Runs after both a successful write and a failed one.
            IoUtils.Closer.close(writer, fos);
        }
    }
}
