/*
 * Holds one user record with four optional fields (gender, age, id, source) and converts it to and
 * from a Protocol stream in one of two encodings. The instance read and write methods pick a
 * scheme factory from child_SCHEMAS using the protocol's scheme class, and that scheme does the
 * field-by-field work. The standard scheme tags each present field with a descriptor and ends with
 * a stop marker. The tuple scheme writes a four-bit presence mask, then the present values in a
 * fixed order. A field counts as present when it is non-null, except the primitive age, which is
 * present when bit 0 of setFields is set.
 */
package app.ui;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class UserInfo implements Serializable, Cloneable, Record<UserInfo, UserInfoField> {
    private static final StructDesc STRUCT_DESC = new StructDesc("UserInfo");
    /**
     * Each descriptor pairs a field name with the type code the readers check (8 for values read
     * with readI32, 11 for values read with readString) and the id matched in the standard
     * reader's switch.
     */
    private static final FieldDesc GENDER_FIELD_DESC = new FieldDesc("gender", (byte) 8, (short) 1);
    private static final FieldDesc AGE_FIELD_DESC = new FieldDesc("age", (byte) 8, (short) 2);
    private static final FieldDesc ID_FIELD_DESC = new FieldDesc("id", (byte) 11, (short) 3);
    private static final FieldDesc SOURCE_FIELD_DESC = new FieldDesc("source", (byte) 11, (short) 4);
    /**
     * Keyed by scheme class. The instance read and write look up their factory here, so only the
     * two classes registered in the static block can be handled.
     */
    static final HashMap child_SCHEMAS = new HashMap();
    private static Map<UserInfoField, FieldMeta> metaDataMap;
    public int age;
    public Gender gender;
    public String id;
    public String source;
    // bit 0 marks age as set
    byte setFields = (byte) 0;
    private UserInfoField[] fieldOrder = new UserInfoField[]{UserInfoField.GENDER, UserInfoField.AGE, UserInfoField.ID, UserInfoField.SOURCE};

    static {
        child_SCHEMAS.put(StandardScheme.class, new UserInfoStandardSchemeFactory());
        child_SCHEMAS.put(TupleScheme.class, new UserInfoTupleSchemeFactory());
        // Per-field metadata is built in an EnumMap, wrapped read-only, then passed to
        // FieldMeta.addStructMeta under UserInfo.class.
        Map<UserInfoField, FieldMeta> tmpMap = new EnumMap<>(UserInfoField.class);
        tmpMap.put(UserInfoField.GENDER, new FieldMeta("gender", (byte) 2, new EnumMetaData(Gender.class)));
        tmpMap.put(UserInfoField.AGE, new FieldMeta("age", (byte) 2, new FieldValueMetaData((byte) 8)));
        tmpMap.put(UserInfoField.ID, new FieldMeta("id", (byte) 2, new FieldValueMetaData((byte) 11)));
        tmpMap.put(UserInfoField.SOURCE, new FieldMeta("source", (byte) 2, new FieldValueMetaData((byte) 11)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMeta.addStructMeta(UserInfo.class, metaDataMap);
    }

    /**
     * These ids must match the FieldDesc constants and the standard reader's case labels, so a
     * change has to be made in all three places.
     */
    public enum UserInfoField implements FieldIdEnum {
        GENDER((short) 1, "gender"),
        AGE((short) 2, "age"),
        ID((short) 3, "id"),
        SOURCE((short) 4, "source");

        private static final HashMap byName = new HashMap();
        private final short thriftId;
        private final String fieldName;

        static {
            for (UserInfoField userInfoField : EnumSet.allOf(UserInfoField.class)) {
                byName.put(userInfoField.fieldName, userInfoField);
            }
        }

        private UserInfoField(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        @Override
        public final short getThriftFieldId() {
            return this.thriftId;
        }
    }

    /**
     * Each getScheme call returns a new scheme object. The private constructor means the factory
     * can only be created inside UserInfo, as the static block does.
     */
    static final class UserInfoStandardSchemeFactory implements SchemeFactory {
        private UserInfoStandardSchemeFactory() {
        }

        @Override
        public final Scheme getScheme() {
            return new UserInfoStandardScheme();
        }
    }

    static final class UserInfoStandardScheme extends StandardScheme {
        private UserInfoStandardScheme() {
        }

        /**
         * Reads field headers until one with type 0 ends the struct. A known id with the wrong
         * type, or any unknown id, is skipped rather than treated as an error. Fields absent from
         * the stream keep whatever values this instance already held. Example: a header with id 2
         * and type 11 is skipped, and age stays unset.
         */
        @Override
        public final void read(Protocol iprot, Record struct) throws ProtocolException {
            UserInfo struct2 = (UserInfo) struct;
            iprot.readStructBegin();
            while (true) {
                FieldDesc schemeField = iprot.readFieldBegin();
                if (schemeField.type == (byte) 0) {
                    iprot.readStructEnd();
                    return;
                }
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type != (byte) 8) {
                            ProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            struct2.gender = Gender.findByValue(iprot.readI32());
                            break;
                        }
                    case 2:
                        if (schemeField.type != (byte) 8) {
                            ProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            struct2.age = iprot.readI32();
                            // write emits age only when this bit is set, so it must be recorded
                            // here.
                            struct2.setFields = BitUtil.setBit(struct2.setFields, 0);
                            break;
                        }
                    case 3:
                        if (schemeField.type != (byte) 11) {
                            ProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            struct2.id = iprot.readString();
                            break;
                        }
                    case 4:
                        if (schemeField.type != (byte) 11) {
                            ProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            struct2.source = iprot.readString();
                            break;
                        }
                    default:
                        ProtocolUtil.skip(iprot, schemeField.type);
                        break;
                }
            }
        }

        /**
         * Writes only present fields, each after its descriptor, in id order, then the stop marker
         * that ends the reader's loop. An unset age or a null object field writes nothing.
         */
        @Override
        public final void write(Protocol oprot, Record struct) throws ProtocolException {
            UserInfo struct2 = (UserInfo) struct;
            StructDesc STRUCT_DESC = UserInfo.STRUCT_DESC;
            oprot.writeStructBegin();
            if (struct2.gender != null) {
                oprot.writeFieldBegin(UserInfo.GENDER_FIELD_DESC);
                oprot.writeI32(struct2.gender.value);
            }
            if (BitUtil.isSet(struct2.setFields, 0)) {
                oprot.writeFieldBegin(UserInfo.AGE_FIELD_DESC);
                oprot.writeI32(struct2.age);
            }
            if (struct2.id != null) {
                oprot.writeFieldBegin(UserInfo.ID_FIELD_DESC);
                oprot.writeString(struct2.id);
            }
            if (struct2.source != null) {
                oprot.writeFieldBegin(UserInfo.SOURCE_FIELD_DESC);
                oprot.writeString(struct2.source);
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    static final class UserInfoTupleSchemeFactory implements SchemeFactory {
        private UserInfoTupleSchemeFactory() {
        }

        @Override
        public final Scheme getScheme() {
            return new UserInfoTupleScheme();
        }
    }

    static final class UserInfoTupleScheme extends TupleScheme {
        private UserInfoTupleScheme() {
        }

        /**
         * There are no field headers. The first four bits say which values follow, and the values
         * must be read in the same gender, age, id, source order the writer used, or every later
         * value is misread.
         */
        @Override
        public final void read(Protocol prot, Record struct) throws ProtocolException {
            UserInfo struct2 = (UserInfo) struct;
            TupleProtocol iprot = (TupleProtocol) prot;
            BitSet incoming = iprot.readBitSet(4);
            if (incoming.get(0)) {
                struct2.gender = Gender.findByValue(iprot.readI32());
            }
            if (incoming.get(1)) {
                struct2.age = iprot.readI32();
                struct2.setFields = BitUtil.setBit(struct2.setFields, 0);
            }
            if (incoming.get(2)) {
                struct2.id = iprot.readString();
            }
            if (incoming.get(3)) {
                struct2.source = iprot.readString();
            }
        }

        @Override
        public final void write(Protocol prot, Record struct) throws ProtocolException {
            UserInfo struct2 = (UserInfo) struct;
            TupleProtocol oprot = (TupleProtocol) prot;
            // Bit i is set for the field with id i+1. Example: if only id and source are present,
            // bits 2 and 3 are set and two strings follow the mask.
            BitSet optionals = new BitSet();
            if (struct2.gender != null) {
                optionals.set(0);
            }
            if (BitUtil.isSet(struct2.setFields, 0)) {
                optionals.set(1);
            }
            if (struct2.id != null) {
                optionals.set(2);
            }
            if (struct2.source != null) {
                optionals.set(3);
            }
            oprot.writeBitSet(optionals, 4);
            if (struct2.gender != null) {
                oprot.writeI32(struct2.gender.value);
            }
            if (BitUtil.isSet(struct2.setFields, 0)) {
                oprot.writeI32(struct2.age);
            }
            if (struct2.id != null) {
                oprot.writeString(struct2.id);
            }
            if (struct2.source != null) {
                oprot.writeString(struct2.source);
            }
        }
    }

    /**
     * The protocol's getScheme result selects the factory. A class not registered in child_SCHEMAS
     * makes the map return null, and the call then throws NullPointerException.
     */
    @Override
    public final void read(Protocol iprot) throws ProtocolException {
        ((SchemeFactory) child_SCHEMAS.get(iprot.getScheme())).getScheme().read(iprot, this);
    }

    /**
     * Uses the same lookup as read, so data must be read back through a protocol that reports the
     * same scheme it was written with.
     */
    @Override
    public final void write(Protocol oprot) throws ProtocolException {
        ((SchemeFactory) child_SCHEMAS.get(oprot.getScheme())).getScheme().write(oprot, this);
    }

    /**
     * Lists only present fields, separated by commas; the first flag stops a separator before the
     * first one. Example: gender null, age set to 30, id "a" and source null give UserInfo(age:30,
     * id:a).
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("UserInfo(");
        boolean first = true;
        if (this.gender != null) {
            sb.append("gender:");
            if (this.gender == null) {
                sb.append("null");
            } else {
                sb.append(this.gender);
            }
            first = false;
        }
        if (BitUtil.isSet(this.setFields, 0)) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("age:");
            sb.append(this.age);
            first = false;
        }
        if (this.id != null) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("id:");
            if (this.id == null) {
                sb.append("null");
            } else {
                sb.append(this.id);
            }
            first = false;
        }
        if (this.source != null) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("source:");
            if (this.source == null) {
                sb.append("null");
            } else {
                sb.append(this.source);
            }
        }
        sb.append(")");
        return sb.toString();
    }
}
