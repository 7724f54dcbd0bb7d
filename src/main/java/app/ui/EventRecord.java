/*
 * Holds an event record with a name, a map from string keys to PropertyValue structs, optional
 * duration and acc, and a required ts, and serializes it with a standard or tuple scheme. read and
 * write pick a factory from the static schemes map by the protocol's scheme class. Each
 * PropertyValue inside the map is read or written by a scheme looked up the same way in
 * ValueSchemes.schemes. Bits 0 and 1 of issetBitfield decide whether duration and acc are present,
 * and bit 2 records that ts was read. The standard scheme reads tagged fields in any order and
 * checks the required fields afterwards; the tuple scheme uses a fixed order with a two-bit
 * presence set.
 */
package app.ui;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EventRecord implements Serializable, Cloneable, Record<EventRecord, EventRecord.Field> {
  private static final StructDesc structDesc = new StructDesc("Event");
   
  /**
   * ids 1 to 5 match Field and the standard reader's case labels, and the type codes match those
   * that reader checks.
   */
  private static final FieldDesc nameFieldDesc = new FieldDesc("name", (byte)11, (short)1);
  private static final FieldDesc propertiesFieldDesc = new FieldDesc("properties", (byte)13, (short)2);
  private static final FieldDesc durationFieldDesc = new FieldDesc("duration", (byte)10, (short)3);
  private static final FieldDesc accFieldDesc = new FieldDesc("acc", (byte)8, (short)4);
  private static final FieldDesc tsFieldDesc = new FieldDesc("ts", (byte)10, (short)5);
  
  public String name; 
  /**
   * Raw map: the schemes treat keys as String and values as PropertyValue, casting each entry on
   * write.
   */
  public java.util.HashMap properties; 
  /**
   * duration and acc count as present only when their bit in issetBitfield is set. Assigning
   * either field alone does not make toString or either writer emit it.
   */
  public long duration;
  public int acc;
  /**
   * Both writers always emit ts; only the readers set its bit 2.
   */
  public long ts;
  
  // bit 0: duration set, bit 1: acc set, bit 2: ts set
  byte issetBitfield = 0;
  private Field optionals[] = {Field.DURATION,Field.ACC};
  /**
   * ids match the FieldDesc ids and the reader's case labels. byName maps each name to its
   * constant once, when the enum initializes.
   */
  public static enum Field implements FieldIdEnum {
    NAME ((short)1, "name"),
    PROPERTIES ((short)2, "properties"),
    DURATION ((short)3, "duration"),
    ACC ((short)4, "acc"),
    TS ((short)5, "ts");

    private static final HashMap byName = new HashMap();
    static {
      for (Field field : EnumSet.allOf(Field.class)) {
        byName.put(field.fieldName, field);
      }
    }

    private final short thriftId;
    private final String fieldName;

    private Field(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    @Override
    public final short getId() {
      return this.thriftId;
    }
  }

  /**
   * Keyed by scheme base class. A protocol reporting any other class gets a null factory, and read
   * or write throws NullPointerException.
   */
  static final HashMap schemes = new HashMap();
  static {
    schemes.put(StandardSchemeBase.class, new EventRecord.StandardSchemeFactory());
    schemes.put(TupleSchemeBase.class, new EventRecord.TupleSchemeFactory());
  }  
  
  private static Map<Field, FieldMeta> metaDataMap;
  static {
    // Metadata in Field order. properties is described as a map from string keys to PropertyValue
    // structs; the map is frozen and registered under EventRecord.class.
    Map tmpMap = new EnumMap(EventRecord.Field.class);
    tmpMap.put(EventRecord.Field.NAME, new FieldMeta("name", (byte)1, new FieldValueMetaData((byte)11)));
    tmpMap.put(EventRecord.Field.PROPERTIES, new FieldMeta("properties", (byte)1, new MapMetaData(new FieldValueMetaData((byte)11), new StructMetaData(PropertyValue.class))));
    tmpMap.put(EventRecord.Field.DURATION, new FieldMeta("duration", (byte)2, new FieldValueMetaData((byte)10)));
    tmpMap.put(EventRecord.Field.ACC, new FieldMeta("acc", (byte)2, new FieldValueMetaData((byte)8)));
    tmpMap.put(EventRecord.Field.TS, new FieldMeta("ts", (byte)1, new FieldValueMetaData((byte)10)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMeta.addStructMetaDataMap(EventRecord.class, metaDataMap);
  }
  
  /**
   * Fills this instance in place using a new scheme from the factory registered for the protocol's
   * scheme class.
   */
  @Override
  public final void read(Protocol iprot) throws ProtocolException {
    ((SchemeFactory)schemes.get(iprot.getSchemeClass())).getScheme().read(iprot, this);
  }

  @Override
  public final void write(Protocol oprot) throws ProtocolException {
    ((SchemeFactory)schemes.get(oprot.getSchemeClass())).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // duration and acc print only when their bits are set, and ts always prints. Example: name
    // "tap", an empty map and acc 3 set, with nothing else set, give Event(name:tap,
    // properties:{}, acc:3, ts:0).
    StringBuilder sb = new StringBuilder("Event(");
    sb.append("name:");
    if (this.name == null) sb.append("null");
    else sb.append(this.name);
    sb.append(", ");
    sb.append("properties:");
    if (this.properties == null) sb.append("null");
    else sb.append(this.properties);
    if(BitUtil.isSet(this.issetBitfield, 0)) {
      sb.append(", ");
      sb.append("duration:");
      sb.append(this.duration);
    }
    if(BitUtil.isSet(this.issetBitfield, 1)) {
      sb.append(", ");
      sb.append("acc:");
      sb.append(this.acc);
    }
    sb.append(", ");
    sb.append("ts:");
    sb.append(this.ts);
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only the two reference fields. ts is enforced by the standard reader through bit 2, and
   * duration and acc are optional.
   */
  public final void validate() throws ValidationException {
    if (this.name == null) {
      throw new ValidationException("Required field 'name' was not present! Struct: " + toString());
    }
    if (this.properties == null) {
      throw new ValidationException("Required field 'properties' was not present! Struct: " + toString());
    }
  }

  static final class StandardScheme extends StandardSchemeBase {

    /**
     * Reads tagged fields in any order until the stop marker. Mismatched type codes and unknown
     * ids are skipped, and the required-field checks run only after the loop and readStructEnd.
     */
    @Override
    public final void read(Protocol iprot, Record record) throws ProtocolException {
      EventRecord struct = (EventRecord) record;
      FieldDesc schemeField;
      iprot.readStructBegin();
      while (true) {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == 0) {
          break;
        }
        switch (schemeField.id) {
          case 1: 
            if (schemeField.type == 11) {
              struct.name = iprot.readString();
            } else {
              ProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: 
            if (schemeField.type == 13) {
              {
                // The header gives the entry count, and the HashMap is sized to twice that count.
                // Each entry is a string key followed by a PropertyValue read through ValueSchemes
                // for the same scheme class. A repeated key keeps the last value read.
                MapHeader mapHeader = iprot.readMapBegin();
                struct.properties = new HashMap(2*mapHeader.size);
                for (int i = 0; i < mapHeader.size; ++i)
                {
                  String key;
                  PropertyValue value;
                  key = iprot.readString();
                  value = new PropertyValue();
                  ((SchemeFactory)ValueSchemes.schemes.get(iprot.getSchemeClass())).getScheme().read(iprot, value);
                  struct.properties.put(key, value);
                }
              }
            } else {
              ProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: 
            if (schemeField.type == 10) {
              struct.duration = iprot.readI64();
              struct.issetBitfield = BitUtil.setBit(struct.issetBitfield, 0);
            } else {
              ProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: 
            if (schemeField.type == 8) {
              struct.acc = iprot.readI32();
              struct.issetBitfield = BitUtil.setBit(struct.issetBitfield, 1);
            } else {
              ProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: 
            if (schemeField.type == 10) {
              struct.ts = iprot.readI64();
              struct.issetBitfield = BitUtil.setBit(struct.issetBitfield, 2);
            } else {
              ProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default: 
            ProtocolUtil.skip(iprot, schemeField.type);
        }
      }
      iprot.readStructEnd();
      // A missing ts is rejected here; validate then checks name and properties.
      if (!BitUtil.isSet(struct.issetBitfield, 2)) {
        throw new ValidationException("Required field 'ts' was not found in serialized data! Struct: " + struct.toString());
      }
      struct.validate();
    }

    /**
     * Validates first, so a missing name or properties throws before any bytes are written.
     * duration and acc are written only when their bits are set, ts always, then the stop marker.
     */
    @Override
    public final void write(Protocol oprot, Record record) throws ProtocolException {
      EventRecord struct = (EventRecord) record;
      struct.validate();
      StructDesc desc = EventRecord.structDesc;

      oprot.writeStructBegin();
      if (struct.name != null) {
        oprot.writeFieldBegin(nameFieldDesc);
        oprot.writeString(struct.name);
      }
      if (struct.properties != null) {
        oprot.writeFieldBegin(propertiesFieldDesc);
        {
          // The header carries the key and value type codes and the entry count; the count pairs
          // follow it.
          oprot.writeMapBegin(new MapHeader((byte)11, (byte)12, struct.properties.size()));
          for (Map.Entry entry : (Set<Map.Entry>) struct.properties.entrySet())
          {
            oprot.writeString((String)entry.getKey());
            PropertyValue value = (PropertyValue)entry.getValue();
            ((SchemeFactory)ValueSchemes.schemes.get(oprot.getSchemeClass())).getScheme().write(oprot, value);
          }
        }
      }
      if (BitUtil.isSet(struct.issetBitfield, 0)) {
        oprot.writeFieldBegin(durationFieldDesc);
        oprot.writeI64(struct.duration);
      }
      if (BitUtil.isSet(struct.issetBitfield, 1)) {
        oprot.writeFieldBegin(accFieldDesc);
        oprot.writeI32(struct.acc);
      }
      oprot.writeFieldBegin(tsFieldDesc);
      oprot.writeI64(struct.ts);
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    private StandardScheme() {
    }

    StandardScheme(byte b) {
       this();
    }
  }

  static final class StandardSchemeFactory implements SchemeFactory {
    @Override
    public final Scheme getScheme() {
      return new EventRecord.StandardScheme((byte)0);
    }

    private StandardSchemeFactory() {
    }

    StandardSchemeFactory(byte b) {
       this();
    }
 }

  /**
   * Fixed order: name, entry count and entries, ts, a two-bit presence set, then duration and acc
   * if flagged. There are no field headers and no validate call, so reader and writer must change
   * together.
   */
  static final class TupleScheme extends TupleSchemeBase {

    @Override
    public final void write(Protocol prot, Record record) throws ProtocolException {
      EventRecord struct = (EventRecord) record;
      TupleProtocol oprot = (TupleProtocol) prot;
      oprot.writeString(struct.name);
      {
        // Only the count precedes the entries; the reader rebuilds a MapHeader with fixed type
        // codes from it.
        oprot.writeI32(struct.properties.size());
        for (Map.Entry entry : (Set<Map.Entry>) struct.properties.entrySet())
        {
          oprot.writeString((String)entry.getKey());
          PropertyValue value = (PropertyValue)entry.getValue();
          ((SchemeFactory)ValueSchemes.schemes.get(oprot.getSchemeClass())).getScheme().write(oprot, value);
        }
      }
      oprot.writeI64(struct.ts);
      BitSet optionals = new BitSet();
      if (BitUtil.isSet(struct.issetBitfield, 0)) {
        optionals.set(0);
      }
      if (BitUtil.isSet(struct.issetBitfield, 1)) {
        optionals.set(1);
      }
      // Example: duration unset and acc 7 set give only bit 1, followed by just the int 7.
      oprot.writeBitSet(optionals, 2);
      if (BitUtil.isSet(struct.issetBitfield, 0)) {
        oprot.writeI64(struct.duration);
      }
      if (BitUtil.isSet(struct.issetBitfield, 1)) {
        oprot.writeI32(struct.acc);
      }
    }
    @Override
    public final void read(Protocol prot, Record record) throws ProtocolException {
      EventRecord struct = (EventRecord) record;
      TupleProtocol iprot = (TupleProtocol) prot;
      struct.name = iprot.readString();
      {
        // The entry count comes straight from the stream; the type codes are fixed here rather
        // than read.
        MapHeader mapHeader = new MapHeader((byte)11, (byte)12, iprot.readI32());
        struct.properties = new HashMap(2*mapHeader.size);
        for (int i = 0; i < mapHeader.size; ++i)
        {
          String key;
          PropertyValue value;
          key = iprot.readString();
          value = new PropertyValue();
          ((SchemeFactory)ValueSchemes.schemes.get(iprot.getSchemeClass())).getScheme().read(iprot, value);
          struct.properties.put(key, value);
        }
      }
      struct.ts = iprot.readI64();
      // ts is always present in this layout, so bit 2 is set directly.
      struct.issetBitfield = BitUtil.setBit(struct.issetBitfield, 2);
      // Each optional value is consumed only when its bit is set, and in the same order write
      // used, which keeps the stream aligned.
      BitSet incoming = iprot.readBitSet(2);
      if (incoming.get(0)) {
        struct.duration = iprot.readI64();
        struct.issetBitfield = BitUtil.setBit(struct.issetBitfield, 0);
      }
      if (incoming.get(1)) {
        struct.acc = iprot.readI32();
        struct.issetBitfield = BitUtil.setBit(struct.issetBitfield, 1);
      }
    }

    private TupleScheme() {
    }

    TupleScheme(byte b) {
       this();
    }
  }  
  
  static final class TupleSchemeFactory implements SchemeFactory {
    @Override
    public final Scheme getScheme() {
      // Returns a new stateless scheme for each call.
      return new EventRecord.TupleScheme((byte)0);
    }

    private TupleSchemeFactory() {
    }

    TupleSchemeFactory(byte b) {
       this();
    }
 }
}
