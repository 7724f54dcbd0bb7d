/*
 * Holds a binary XML document as a tree of nodes under one namespace root and walks it in three
 * ways. read builds the tree from a reader, computeNodeSize stores each node's chunk sizes and
 * adds them into totalSize, and writeNode emits each node's header, then its children in list
 * order, then its footer. A writer must zero totalSize and run computeNodeSize before writeNode,
 * because the headers write the sizes that computeSize stores. During read, a stack keeps the
 * element that new tags attach to on top.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

/**
 * binary Xml file
 */
public final class AxmlDocument {

    private final int namespaceStartType = 0x100100;
    private final int namespaceEndType = 0x100101;
    private final int startTagType = 0x100102;
    private final int endTagType = 0x100103;
    private final int textType = 0x100104;

    /**
     * Sum of start and end chunk sizes over every visited node; computeNodeSize only adds to it,
     * so a caller zeroes it first, as AxmlWriter2.write does.
     */
    int totalSize;
    NamespaceNode namespaceNode;
    /**
     * Open nodes during read: the bottom entry is namespaceNode, each start tag pushes and each
     * end tag pops, so the top is the parent of the next element.
     */
    private Stack<XmlNode> nodeStack;

    public AxmlDocument() {
        this.namespaceNode = new NamespaceNode();
        this.nodeStack = new Stack<>();
    }

    /**
     * Depth-first, so a node's header comes before all of its descendants and its footer after
     * them, the same nesting that read rebuilds with its stack.
     */
    final void writeNode(final XmlNode element, final AxmlWriter writer) throws IOException {
        element.writeHeader(writer);

        if (element.children == null || element.children.isEmpty()) {
        } else {
            for (XmlNode child : (ArrayList<XmlNode>) element.children) {
                writeNode(child, writer);
            }
        }

        element.writeFooter(writer);
    }

    /**
     * Pre-order recursion; for an element with two attributes, computeSize sets 24+8+40+4=76 and
     * 24, so 100 is added to totalSize.
     */
    final void computeNodeSize(final XmlNode node) {
        node.computeSize();
        final int first = node.lineNumber.first;
        final int second = node.lineNumber.second;

        this.totalSize = this.totalSize + first + second;
        if (node.children == null || node.children.isEmpty()) {
        } else {
            for (XmlNode child : (ArrayList<XmlNode>) node.children) {
                computeNodeSize(child);
            }
        }
    }

    public final void read(final AxmlReader reader) throws IOException {
        // The root is pushed first so that top-level elements become its children and its end
        // chunk can be recognised when it is popped.
        this.nodeStack.push(this.namespaceNode);
        this.namespaceNode.readHeader(reader);

        while (true) {
            // Each chunk begins with a four-byte type, which picks the branch below.
            int type = reader.readIntOfSize(4);
            switch (type) {
                case 0x100101://Namespace End Tag
                    // Reading ends only when an end chunk pops the namespace root itself; popping
                    // any other node means the tags did not nest and reading fails.
                    XmlNode pop = this.nodeStack.pop();
                    if (this.namespaceNode.equals(pop)) {
                        if (type != 0x100101) {
                            throw new IOException("Can't read current node");
                        }
                        this.namespaceNode.readFooter(reader);
                        return;
                    } else {
                        throw new IOException("doc has invalid end");
                    }
                case 0x100102://Tag Start
                    // The new element is attached to the current parent before its header is read,
                    // so children keep the order they have in the input.
                    XmlNode element = new XmlElement();
                    XmlNode peek = this.nodeStack.peek();
                    if (peek.children == null) {
                        peek.children = new ArrayList();
                    }
                    peek.children.add(element);
                    this.nodeStack.push(element);
                    element.readHeader(reader);
                    break;
                case 0x100103://Tag End
                    ((XmlElement) this.nodeStack.pop()).readFooter(reader);
                    break;

                case 0x100104://Text
                    System.out.println("Hello Text");
                default:
                    //Other chunk types are skipped
                    break;
            }
        }
    }
}
