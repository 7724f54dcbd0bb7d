/*
 * Holds an error record with a timestamp, a required context string and an optional SourceKind,
 * and serializes it through one of two schemes. read and write look up a factory in the static
 * schemes map by the protocol's scheme class, and that factory returns a new scheme for each call.
 * The standard scheme writes tagged fields ended by a stop marker and accepts them in any order.
 * The tuple scheme writes ts and context in a fixed order, then a one-bit presence set for source.
 * issetBitfield records whether ts was read, because a long cannot be null.
 */
package app.ui;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ErrorReport implements Serializable, Cloneable, Record<ErrorReport, ErrorReport.Field> {
   /**
    * Descriptors used by the standard writer, each holding a name, a type code and a field id. The
    * ids 1 to 3 match the ids in Field and the case labels in StandardScheme.read.
    */
   private static final StructDesc structDesc = new StructDesc("Error");
   private static final FieldDesc tsFieldDesc = new FieldDesc("ts", (byte)10, (short)1);
   private static final FieldDesc contextFieldDesc = new FieldDesc("context", (byte)11, (short)2);
   private static final FieldDesc sourceFieldDesc = new FieldDesc("source", (byte)8, (short)3);
   public long ts;
   public String context;
   /**
    * Null means absent: both writers emit source only when it is non-null. findByValue returns
    * null for any code other than 1 or 2, so an unknown code read from the wire also leaves source
    * absent.
    */
   public SourceKind source;
   // bit 0: ts has been read
   byte issetBitfield = 0;
   /**
    * Only the read paths set bit 0, and nothing in this file clears it, so assigning ts directly
    * leaves the bit clear.
    */
   private Field[] optionals = {Field.SOURCE};
   /**
    * Raw map keyed by the scheme base class that a protocol reports, filled in the static block.
    * If getSchemeClass returns any other class, get yields null and read or write throws
    * NullPointerException.
    */
   static final HashMap schemes = new HashMap<>();
   private static Map<Field, FieldMeta> metaDataMap;

   /**
    * Fills this instance in place using a new scheme from the factory registered for the
    * protocol's scheme class.
    */
   @Override
   public final void read(Protocol protocol) throws ProtocolException {
      ((SchemeFactory)schemes.get(protocol.getSchemeClass())).getScheme().read(protocol, this);
   }

   @Override
   public final void write(Protocol protocol) throws ProtocolException {
      ((SchemeFactory)schemes.get(protocol.getSchemeClass())).getScheme().write(protocol, this);
   }

   @Override
   public String toString() {
      // context prints as the text null when absent, while source is left out entirely when null.
      // Example: ts 5, context "x" and no source give Error(ts:5, context:x).
      StringBuilder builder = new StringBuilder("Error(");
      builder.append("ts:");
      builder.append(this.ts);
      builder.append(", ");
      builder.append("context:");
      if (this.context == null) {
         builder.append("null");
      } else {
         builder.append(this.context);
      }

      if(this.source != null) {
         builder.append(", ");
         builder.append("source:");
         if(this.source == null) {
            builder.append("null");
         } else {
            builder.append(this.source);
         }
      }

      builder.append(")");
      return builder.toString();
   }

   /**
    * Checks only context, because a long ts has no null state; the standard reader checks bit 0
    * itself before calling this. Only the standard scheme calls validate, on both read and write.
    */
   public final void validate() throws ValidationException {
      if(this.context == null) {
         throw new ValidationException("Required field 'context' was not present! Struct: " + this.toString());
      }
   }

   static {
      // Static initializers run in source order, so schemes already exists when both factories are
      // registered here, before the metadata is built.
      schemes.put(StandardSchemeBase.class, new ErrorReport.StandardSchemeFactory());
      schemes.put(TupleSchemeBase.class, new ErrorReport.TupleSchemeFactory());
      // The EnumMap keeps entries in Field declaration order. It is wrapped unmodifiable and also
      // registered under ErrorReport.class.
      EnumMap fieldMap = new EnumMap(ErrorReport.Field.class);
      fieldMap.put(ErrorReport.Field.TS, new FieldMeta("ts", (byte)1, new FieldValueMetaData((byte)10)));
      fieldMap.put(ErrorReport.Field.CONTEXT, new FieldMeta("context", (byte)1, new FieldValueMetaData((byte)11)));
      fieldMap.put(ErrorReport.Field.SOURCE, new FieldMeta("source", (byte)2, new EnumMetaData(SourceKind.class)));
      metaDataMap = Collections.unmodifiableMap(fieldMap);
      FieldMeta.addStructMetaDataMap(ErrorReport.class, metaDataMap);
   }

   /**
    * Compact layout with no field headers, so reader and writer must agree on the exact order: ts,
    * context, presence bits, then source. The cast to TupleProtocol means any other protocol
    * throws ClassCastException.
    */
   static final class TupleScheme extends TupleSchemeBase {
      private TupleScheme() {
      }

      /**
       * The byte parameter is ignored; it lets the factory create instances while the no-argument
       * constructor stays private.
       */
      TupleScheme(byte b) {
         this();
      }

      @Override
      public final void write(Protocol protocol, Record record) throws ProtocolException {
         ErrorReport struct = (ErrorReport)record;
         TupleProtocol oprot = (TupleProtocol)protocol;
         oprot.writeI64(struct.ts);
         oprot.writeString(struct.context);
         BitSet optionals = new BitSet();
         if(struct.source != null) {
            optionals.set(0);
         }

         // Writes one presence bit. Example: source ALIEN sets bit 0 and then writes the int 2,
         // while a null source leaves the bit clear and writes nothing after it.
         oprot.writeBitSet(optionals, 1);
         if(struct.source != null) {
            oprot.writeI32(struct.source.value);
         }
      }

      @Override
      public final void read(Protocol protocol, Record record) throws ProtocolException {
         ErrorReport struct = (ErrorReport)record;
         TupleProtocol iprot = (TupleProtocol)protocol;
         struct.ts = iprot.readI64();
         // ts is always present in this layout, so it is marked as read at once.
         struct.issetBitfield = BitUtil.setBit(struct.issetBitfield, 0);
         struct.context = iprot.readString();
         // The source int is consumed only when its bit is set, which keeps the reader aligned
         // with what write produced.
         BitSet incoming = iprot.readBitSet(1);
         if(incoming.get(0)) {
            struct.source = SourceKind.findByValue(iprot.readI32());
         }

      }
   }

   static final class TupleSchemeFactory implements SchemeFactory {
      private TupleSchemeFactory() {
      }

      TupleSchemeFactory(byte b) {
         this();
      }

      @Override
      public final Scheme getScheme() {
         // Schemes hold no state, so a new one per call costs nothing but an allocation.
         return new ErrorReport.TupleScheme((byte)0);
      }
   }

   static final class StandardScheme extends StandardSchemeBase {
      private StandardScheme() {
      }

      StandardScheme(byte b) {
         this();
      }

      /**
       * Reads tagged fields until one has type 0, the stop marker. An expected id whose type code
       * does not match is skipped rather than rejected.
       */
      @Override
      public final void read(Protocol iprot, Record record) throws ProtocolException {
         ErrorReport struct = (ErrorReport)record;
         iprot.readStructBegin();

         while(true) {
            FieldDesc schemeField = iprot.readFieldBegin();
            if(schemeField.type == 0) {
               iprot.readStructEnd();
               // ts must have been seen, because its default of 0 cannot signal absence; validate
               // then checks context.
               if(!BitUtil.isSet(struct.issetBitfield, 0)) {
                  throw new ValidationException("Required field \'ts\' was not found in serialized data! Struct: " + struct.toString());
               }

               struct.validate();
               return;
            }

            switch(schemeField.id) {
            case 1:
               if(schemeField.type == 10) {
                  struct.ts = iprot.readI64();
                  struct.issetBitfield = BitUtil.setBit(struct.issetBitfield, 0);
               } else {
                  ProtocolUtil.skip(iprot, schemeField.type);
               }
               break;
            case 2:
               if(schemeField.type == 11) {
                  struct.context = iprot.readString();
               } else {
                  ProtocolUtil.skip(iprot, schemeField.type);
               }
               break;
            case 3:
               if(schemeField.type == 8) {
                  struct.source = SourceKind.findByValue(iprot.readI32());
               } else {
                  ProtocolUtil.skip(iprot, schemeField.type);
               }
               break;
            default:
               // Unknown ids are skipped, so data carrying extra fields still reads.
               ProtocolUtil.skip(iprot, schemeField.type);
            }
         }
      }

      /**
       * Validates first, so a null context throws before any bytes are written. ts is always
       * written; source only when non-null. The stop marker ends the reader's loop.
       */
      @Override
      public final void write(Protocol oprot, Record record) throws ProtocolException {
         ErrorReport struct = (ErrorReport)record;
         struct.validate();
         StructDesc desc = ErrorReport.structDesc;
         oprot.writeStructBegin();
         oprot.writeFieldBegin(ErrorReport.tsFieldDesc);
         oprot.writeI64(struct.ts);
         if(struct.context != null) {
            oprot.writeFieldBegin(ErrorReport.contextFieldDesc);
            oprot.writeString(struct.context);
         }

         if(struct.source != null) {
            if(struct.source != null) {
               oprot.writeFieldBegin(ErrorReport.sourceFieldDesc);
               oprot.writeI32(struct.source.value);
            }
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   static final class StandardSchemeFactory implements SchemeFactory {
      private StandardSchemeFactory() {
      }

      StandardSchemeFactory(byte b) {
         this();
      }

      @Override
      public final Scheme getScheme() {
         return new ErrorReport.StandardScheme((byte)0);
      }
   }

   /**
    * ids match the FieldDesc ids and the reader's case labels. byName maps each name to its
    * constant and is filled once when the enum initializes.
    */
   public static enum Field implements FieldIdEnum {
      TS((short)1, "ts"),
      CONTEXT((short)2, "context"),
      SOURCE((short)3, "source");

      private static final HashMap byName = new HashMap<>();
      private final short thriftId;
      private final String fieldName;

      static {
         Iterator iterator = EnumSet.allOf(ErrorReport.Field.class).iterator();

         while(iterator.hasNext()) {
            ErrorReport.Field field = (ErrorReport.Field)iterator.next();
            byName.put(field.fieldName, field);
         }

      }

      private Field(short thriftId, String fieldName) {
         this.thriftId = thriftId;
         this.fieldName = fieldName;
      }

      @Override
      public final short getId() {
         return this.thriftId;
      }
   }
}
