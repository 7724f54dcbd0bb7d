/*
 * ASN.1 sequence of four optional fields, each with a shared default. The private constructor
 * decodes elements tagged 0 to 3, starting from the defaults, and toAsn1Object writes only the
 * fields that differ from their defaults under the same tags, so decoding that output gives equal
 * fields back. wrap turns a generic element into an instance.
 */
package app.ui;

public final class OptionalFieldSeq
        extends EncodableObject
{
    /**
     * The defaults are shared static instances; defaultSerial takes PkcsOids.byteOid and nests
     * defaultVersion, so it must stay declared after it.
     */
    private static AlgorithmId     defaultVersion = new AlgorithmId(DigestOids.defaultDigest, new NullObject());
    private static AlgorithmId     defaultSerial= new AlgorithmId(PkcsOids.byteOid,defaultVersion);
    private static IntegerObject         defaultBits = new IntegerObject(20);
    private static IntegerObject         defaultFlag = new IntegerObject(1);

    /**
     * Returns an existing instance unchanged, builds one from the element's sequence form
     * otherwise, and maps null to null.
     */
    public static OptionalFieldSeq wrap(
            CertElement obj)
    {
        if (obj instanceof OptionalFieldSeq)
        {
            return (OptionalFieldSeq)obj;
        }
        else if (obj != null)
        {
            return new OptionalFieldSeq(SequenceObject.from(obj));
        }

        return null;
    }

    public AlgorithmId       version;
    private AlgorithmId serial;
    private IntegerObject       bitsA;
    private IntegerObject       bitsB;

    /**
     * Default constructor.
     */
    public OptionalFieldSeq()
    {
        this.version = defaultVersion;
        this.serial = defaultSerial;
        this.bitsA = defaultBits;
        this.bitsB = defaultFlag;
    }

    /**
     * Arguments are stored as given; each must be non-null because toAsn1Object calls equals on
     * every field.
     */
    public OptionalFieldSeq(
            AlgorithmId    version,
            AlgorithmId    serial,
            IntegerObject   bitsA,
            IntegerObject   bitsB)
    {
        this.version = version;

        this.serial = serial;

        this.bitsA = bitsA;
        this.bitsB = bitsB;
    }

    private OptionalFieldSeq(
            SequenceObject  seq)
    {
        this.version = defaultVersion;
        this.serial = defaultSerial;
        this.bitsA = defaultBits;
        this.bitsB = defaultFlag;

        // Each element must be a TaggedObject or the cast throws ClassCastException; a repeated
        // tag keeps its last value and absent tags keep defaults, e.g. a sequence holding only tag
        // 2 changes bitsA alone.
        for (int index = 0; index != seq.size(); index++)
        {
            TaggedObject ae = (TaggedObject)seq.elementAt(index);

            switch (ae.tagNo)
            {
                case 0:
                    this.version = AlgorithmId.from(SequenceObject.fromTagged(ae));
                    break;
                case 1:
                    this.serial = AlgorithmId.from(SequenceObject.fromTagged(ae));
                    break;
                case 2:
                    // Null content passes null on to IntegerDecoder.from.
                    this.bitsA = IntegerDecoder.from(ae.content != null ? ae.content.toAsn1Object() : null);
                    break;
                case 3:
                    this.bitsB = IntegerDecoder.from(ae.content != null ? ae.content.toAsn1Object() : null);
                    break;
                default:
                    throw new IllegalArgumentException("unknown tag");
            }
        }
    }

    /**
     * Produce an object suitable for an ASN1OutputStream; fields that
     * differ from their defaults are written as explicitly tagged elements.
     *
     * @return an ASN1Sequence.
     */
    @Override
    public final PrimitiveObject toAsn1Object()
    {
        // Tags are added in ascending order 0 to 3; an instance whose every field equals its
        // default encodes as an empty sequence.
        ElementList seq = new ElementList();

        if (!this.version.equals(defaultVersion))
        {
            TaggedElement taggedVersion = new TaggedElement(true, 0, this.version);
            seq.elements.addElement(taggedVersion);
        }

        if (!this.serial.equals(defaultSerial))
        {
            TaggedElement taggedSerial = new TaggedElement(true, 1, this.serial);
            seq.elements.addElement(taggedSerial);
        }

        if (!this.bitsA.equals(defaultBits))
        {
            TaggedElement taggedBitsA = new TaggedElement(true, 2, this.bitsA);
            seq.elements.addElement(taggedBitsA);
        }

        if (!this.bitsB.equals(defaultFlag))
        {
            TaggedElement taggedBitsB = new TaggedElement(true, 3, this.bitsB);
            seq.elements.addElement(taggedBitsB);
        }

        return new EncodedSequence(seq);
    }
}
