/*
 * Builds the descriptor of report.proto in code when the class loads, then one FieldAccessorTable
 * per message type. Each message class keeps presence bits, field values and a cached size, and is
 * filled only through its Builder, whose buildPartial copies the builder's values into a new
 * instance. writeTo emits only the fields whose bit is set, in field-number order, and then the
 * unknown fields. Reflective paths such as toString, equals or merging a foreign Message go
 * through the tables, so the order of addMessageType calls, the camel-case names in the tables and
 * the accessor method names must stay in step.
 */
package com.dortano.multicriteriasdk.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumDescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumValueDescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * The SDK's report-channel messages (protobuf-java 2.6.1, generated-message style, file report.proto, package
 * com.dortano.multicriteriasdk.protobuf): the answers ReportCommand frames for a device's auth and init requests,
 * and the ECI message that wraps data pushed to the manufacturer's server. All fields are optional:
 * <pre>
 * message DigestDetail { int32 digest_type = 1; }
 * message AuthResponse { DigestDetail digest_detail = 1; bytes error_data = 2; }
 * message InitResponse { int32 rand_src = 1; int32 rand_dist = 2; int32 key = 3; DigestDetail digest_detail = 4; }
 * message EciHeader { }
 * enum DataDestType { EDDT_manufatureSvr = 0; }
 * message EciMessage { EciHeader header = 1; bytes data = 2; DataDestType dest_type = 3; }
 * </pre>
 * Written: what ReportCommand uses (builders, setters, serialisation) and the accessors protobuf's reflection looks up
 * (toString, equals); no parsers.
 */
public final class ReportProto {
    /**
     * Descriptor of report.proto, set once in the static block. The tables, the enum and every
     * message's reflection read their types from it by position.
     */
    private static final Descriptors.FileDescriptor FILE;
    /**
     * Reflection tables, one per message. Each pairs a message descriptor with the camel-case
     * field names whose get, has, set and clear methods protobuf looks up when
     * ensureFieldAccessorsInitialized first runs for that message.
     */
    private static final GeneratedMessage.FieldAccessorTable DIGEST_DETAIL_TABLE;
    private static final GeneratedMessage.FieldAccessorTable AUTH_RESPONSE_TABLE;
    private static final GeneratedMessage.FieldAccessorTable INIT_RESPONSE_TABLE;
    private static final GeneratedMessage.FieldAccessorTable ECI_HEADER_TABLE;
    private static final GeneratedMessage.FieldAccessorTable ECI_MESSAGE_TABLE;

    private ReportProto() {
    }

    /**
     * Gives the schema to callers that need it, such as protobuf's reflection. Class
     * initialisation finishes the static block before any call can return, so the value is never
     * seen unset.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return FILE;
    }

    /**
     * Makes one optional field descriptor. typeName is given only for message and enum fields; it
     * is prefixed with the package and a leading dot, so "DigestDetail" becomes
     * ".com.dortano.multicriteriasdk.protobuf.DigestDetail", a fully qualified name that buildFrom
     * resolves within this file. Scalar and bytes fields pass null and get no type name.
     */
    private static FieldDescriptorProto field(String name, int number, FieldDescriptorProto.Type type, String typeName) {
        FieldDescriptorProto.Builder b = FieldDescriptorProto.newBuilder().setName(name).setNumber(number)
                .setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL).setType(type);
        if (typeName != null) {
            b.setTypeName(".com.dortano.multicriteriasdk.protobuf." + typeName);
        }
        return b.build();
    }

    static {
        // The order of the addMessageType calls fixes each message's index: DigestDetail 0,
        // AuthResponse 1, InitResponse 2, EciHeader 3, EciMessage 4. The tables below fetch
        // descriptors by these indices, so inserting a message in between would shift every later
        // table onto the wrong descriptor.
        FileDescriptorProto.Builder file = FileDescriptorProto.newBuilder().setName("report.proto").setPackage("com.dortano.multicriteriasdk.protobuf");
        // The field numbers here must equal the numbers the classes below pass to writeInt32,
        // writeMessage, writeBytes and writeEnum. Otherwise reflection and the hand-written
        // serialisation would describe different wire layouts.
        file.addMessageType(DescriptorProto.newBuilder().setName("DigestDetail")
                .addField(field("digest_type", 1, FieldDescriptorProto.Type.TYPE_INT32, null)).build());
        // digest_detail refers to DigestDetail by name. buildFrom resolves this reference when it
        // links the file.
        file.addMessageType(DescriptorProto.newBuilder().setName("AuthResponse")
                .addField(field("digest_detail", 1, FieldDescriptorProto.Type.TYPE_MESSAGE, "DigestDetail"))
                .addField(field("error_data", 2, FieldDescriptorProto.Type.TYPE_BYTES, null)).build());
        file.addMessageType(DescriptorProto.newBuilder().setName("InitResponse")
                .addField(field("rand_src", 1, FieldDescriptorProto.Type.TYPE_INT32, null))
                .addField(field("rand_dist", 2, FieldDescriptorProto.Type.TYPE_INT32, null))
                .addField(field("key", 3, FieldDescriptorProto.Type.TYPE_INT32, null))
                .addField(field("digest_detail", 4, FieldDescriptorProto.Type.TYPE_MESSAGE, "DigestDetail")).build());
        // Declares no fields, but is still a message type so that EciMessage can carry it as field
        // 1.
        file.addMessageType(DescriptorProto.newBuilder().setName("EciHeader").build());
        // dest_type names DataDestType, which is added after this message. The reference is
        // resolved when buildFrom links the whole file.
        file.addMessageType(DescriptorProto.newBuilder().setName("EciMessage")
                .addField(field("header", 1, FieldDescriptorProto.Type.TYPE_MESSAGE, "EciHeader"))
                .addField(field("data", 2, FieldDescriptorProto.Type.TYPE_BYTES, null))
                .addField(field("dest_type", 3, FieldDescriptorProto.Type.TYPE_ENUM, "DataDestType")).build());
        // The file's only enum, so its enum index is 0, which DataDestType.getDescriptorForType
        // relies on. Its single value has number 0.
        file.addEnumType(EnumDescriptorProto.newBuilder().setName("DataDestType")
                .addValue(EnumValueDescriptorProto.newBuilder().setName("EDDT_manufatureSvr").setNumber(0)).build());
        // Validates and links the file against an empty dependency array, so the schema may refer
        // only to types declared in this file.
        try {
            FILE = Descriptors.FileDescriptor.buildFrom(file.build(), new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            // Rethrowing unchecked makes class initialisation fail. In Java the first access then
            // throws ExceptionInInitializerError, and every later access to ReportProto's static
            // members fails as well.
            throw new IllegalStateException(e);
        }
        // "DigestType" makes reflection look for getDigestType, hasDigestType, setDigestType and
        // clearDigestType on the message and its builder. Renaming one of those methods breaks the
        // lookup the first time ensureFieldAccessorsInitialized runs.
        DIGEST_DETAIL_TABLE = new GeneratedMessage.FieldAccessorTable(FILE.getMessageTypes().get(0), new String[]{"DigestType"});
        AUTH_RESPONSE_TABLE = new GeneratedMessage.FieldAccessorTable(FILE.getMessageTypes().get(1), new String[]{"DigestDetail", "ErrorData"});
        // The names follow the descriptor's field order: RandSrc, RandDist, Key and DigestDetail
        // stand for fields 1 to 4.
        INIT_RESPONSE_TABLE = new GeneratedMessage.FieldAccessorTable(FILE.getMessageTypes().get(2), new String[]{"RandSrc", "RandDist", "Key", "DigestDetail"});
        // Empty because the message declares no fields.
        ECI_HEADER_TABLE = new GeneratedMessage.FieldAccessorTable(FILE.getMessageTypes().get(3), new String[]{});
        // DestType is an enum field, so reflection also relies on DataDestType's
        // valueOf(EnumValueDescriptor) and getValueDescriptor.
        ECI_MESSAGE_TABLE = new GeneratedMessage.FieldAccessorTable(FILE.getMessageTypes().get(4), new String[]{"Header", "Data", "DestType"});
    }

    /** Where an ECI message's data goes. */
    public enum DataDestType implements ProtocolMessageEnum {
        /**
         * The first argument is the value's position in the descriptor's value list and the second
         * its wire number. Both are 0 here, but getValueDescriptor uses the first and getNumber
         * the second, so a new constant must get both right.
         */
        EDDT_manufatureSvr(0, 0);

        private final int index;
        private final int value;

        DataDestType(int index, int value) {
            this.index = index;
            this.value = value;
        }

        /**
         * The number that EciMessage.writeTo writes and getSerializedSize counts.
         */
        @Override
        public int getNumber() {
            return value;
        }

        /**
         * Searches the constants by wire number. An unknown number gives null: valueOf(0) is
         * EDDT_manufatureSvr and valueOf(1) is null.
         */
        public static DataDestType valueOf(int value) {
            for (DataDestType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return null;
        }

        /**
         * Maps a descriptor value back through its index in values(), so the constants must be
         * declared in the same order as the descriptor's values.
         */
        public static DataDestType valueOf(Descriptors.EnumValueDescriptor desc) {
            return values()[desc.getIndex()];
        }

        @Override
        public Descriptors.EnumValueDescriptor getValueDescriptor() {
            // Looks the value up through the enum descriptor on each call; nothing is cached.
            return getDescriptorForType().getValues().get(index);
        }

        @Override
        public Descriptors.EnumDescriptor getDescriptorForType() {
            // Position 0 holds only while DataDestType is the first enum added to the file.
            return FILE.getEnumTypes().get(0);
        }
    }

    /** How a response is digested: digest_type (0: none). */
    public static final class DigestDetail extends GeneratedMessage {
        /**
         * Shared empty instance, made through the builder: no bits set and digestType 0.
         * getDefaultInstance and getDefaultInstanceForType both return it.
         */
        private static final DigestDetail DEFAULT_INSTANCE = new Builder().buildPartial();
        /**
         * Unknown fields taken from the builder. They are written after the known fields and
         * included in the size.
         */
        private final UnknownFieldSet unknownFields;
        /**
         * Presence bits, where bit value 1 marks digestType. A digestType explicitly set to 0 is
         * still written, while an unset one is not.
         */
        private int bits;
        private int digestType;
        /**
         * -1 means the size is not computed yet; the first getSerializedSize call stores it. The
         * message is not changed after buildPartial fills it, so the cached size stays valid.
         */
        private int memoizedSize = -1;

        /**
         * Takes only the unknown fields. buildPartial assigns the bits and the value afterwards,
         * so this constructor must not read them.
         */
        private DigestDetail(Builder builder) {
            super(builder);
            unknownFields = builder.getUnknownFields();
        }

        public static DigestDetail getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * getDigestType returns 0 both when the field is unset and when it was set to 0. Only this
         * bit tells the two apart.
         */
        public boolean hasDigestType() {
            return (bits & 1) != 0;
        }

        public int getDigestType() {
            return digestType;
        }

        @Override
        public void writeTo(CodedOutputStream out) throws IOException {
            // Called first so the size is cached before any bytes are written. When a message is
            // nested, writeMessage asks it for its size again to write the length prefix, and the
            // cache spares recomputing it.
            getSerializedSize();
            if (hasDigestType()) {
                // Writes tag 0x08 (field 1, varint) and then the value. The value 5 takes two
                // bytes in all, while a negative int32 is sign-extended to a ten-byte varint,
                // eleven bytes in all.
                out.writeInt32(1, digestType);
            }
            unknownFields.writeTo(out);
        }

        @Override
        public int getSerializedSize() {
            if (memoizedSize == -1) {
                // Example: with digestType 300 set and no unknown fields, the size is one tag byte
                // plus two varint bytes, which is 3.
                int size = hasDigestType() ? CodedOutputStream.computeInt32Size(1, digestType) : 0;
                memoizedSize = size + unknownFields.getSerializedSize();
            }
            return memoizedSize;
        }

        @Override
        public boolean isInitialized() {
            // Every field is optional, so every instance counts as complete and build has no
            // missing field to reject.
            return true;
        }

        @Override
        public UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        @Override
        public DigestDetail getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            // Copies through mergeFrom, so only the fields that are set come across, with their
            // bits.
            return newBuilder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            return newBuilder();
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            // Binds the shared table to these two classes on the first call; later calls return
            // the same table.
            return DIGEST_DETAIL_TABLE.ensureFieldAccessorsInitialized(DigestDetail.class, Builder.class);
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> {
            /**
             * The builder's own presence bits and value. buildPartial copies them into the
             * message, so the builder can be changed or reused afterwards without affecting
             * messages already built.
             */
            private int bits;
            private int digestType;

            private Builder() {
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return DIGEST_DETAIL_TABLE.ensureFieldAccessorsInitialized(DigestDetail.class, Builder.class);
            }

            @Override
            public DigestDetail getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public Builder clear() {
                // super.clear() resets the unknown fields; the lines after it reset the fields
                // this class owns.
                super.clear();
                bits = 0;
                digestType = 0;
                return this;
            }

            @Override
            public Builder clone() {
                // Copies by building a snapshot and merging it into a fresh builder, so fields
                // unset here stay unset in the clone.
                return newBuilder().mergeFrom(buildPartial());
            }

            @Override
            public DigestDetail build() {
                // Same as buildPartial, because isInitialized is always true.
                return buildPartial();
            }

            @Override
            public DigestDetail buildPartial() {
                // The constructor takes the unknown fields, and the bits and value are copied
                // here. onBuilt then tells the base builder that a message was produced from it.
                DigestDetail result = new DigestDetail(this);
                result.bits = bits;
                result.digestType = digestType;
                onBuilt();
                return result;
            }

            @Override
            public boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(Message other) {
                // A message of the same type takes the typed path. Any other Message goes to the
                // base class, which merges by field descriptor through the accessor table.
                if (other instanceof DigestDetail) {
                    return mergeFrom((DigestDetail) other);
                }
                return super.mergeFrom(other);
            }

            public Builder mergeFrom(DigestDetail other) {
                // Only set fields overwrite. Merging an unset DigestDetail into a builder holding
                // digestType 3 keeps 3, while merging one with digestType 7 gives 7.
                if (other.hasDigestType()) {
                    setDigestType(other.getDigestType());
                }
                // Unknown fields are combined with the builder's own rather than replacing them.
                return mergeUnknownFields(other.getUnknownFields());
            }

            public boolean hasDigestType() {
                return (bits & 1) != 0;
            }

            public int getDigestType() {
                return digestType;
            }

            public Builder setDigestType(int value) {
                // Sets the presence bit before storing, so even setDigestDetail...
                // setDigestType(0) makes the field appear on the wire.
                bits |= 1;
                digestType = value;
                onChanged();
                return this;
            }

            public Builder clearDigestType() {
                // Clears only bit 1 and puts back the default 0.
                bits &= ~1;
                digestType = 0;
                onChanged();
                return this;
            }
        }
    }

    /** The answer to a device's auth request: how it is digested and the error text (empty when none). */
    public static final class AuthResponse extends GeneratedMessage {
        /**
         * Empty answer taken from a fresh builder: no bits set, digestDetail is the DigestDetail
         * default instance, and errorData is empty.
         */
        private static final AuthResponse DEFAULT_INSTANCE = new Builder().buildPartial();
        private final UnknownFieldSet unknownFields;
        /**
         * Bit 1 marks digestDetail and bit 2 marks errorData.
         */
        private int bits;
        /**
         * Never null in a built message, because the builder starts with the default instance and
         * its setter rejects null.
         */
        private DigestDetail digestDetail;
        /**
         * Never null either: ByteString.EMPTY until it is set, and the setter rejects null.
         */
        private ByteString errorData;
        private int memoizedSize = -1;

        private AuthResponse(Builder builder) {
            super(builder);
            unknownFields = builder.getUnknownFields();
        }

        public static AuthResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public boolean hasDigestDetail() {
            return (bits & 1) != 0;
        }

        public DigestDetail getDigestDetail() {
            return digestDetail;
        }

        public boolean hasErrorData() {
            return (bits & 2) != 0;
        }

        public ByteString getErrorData() {
            return errorData;
        }

        @Override
        public void writeTo(CodedOutputStream out) throws IOException {
            // Caches this message's size and, through computeMessageSize, the nested
            // DigestDetail's size before writing.
            getSerializedSize();
            if (hasDigestDetail()) {
                // Written as tag, length and then the nested bytes; the length is the nested
                // message's cached size.
                out.writeMessage(1, digestDetail);
            }
            if (hasErrorData()) {
                // Once its bit is set, even an empty errorData is written, as two bytes: tag 0x12
                // and length 0.
                out.writeBytes(2, errorData);
            }
            unknownFields.writeTo(out);
        }

        @Override
        public int getSerializedSize() {
            if (memoizedSize == -1) {
                int size = 0;
                if (hasDigestDetail()) {
                    // Example: a DigestDetail with digestType 1 set is 2 bytes, so field 1 costs 1
                    // tag + 1 length + 2 = 4 bytes. With 3 bytes of errorData, field 2 adds 1 + 1
                    // + 3 = 5, for 9 in all.
                    size += CodedOutputStream.computeMessageSize(1, digestDetail);
                }
                if (hasErrorData()) {
                    size += CodedOutputStream.computeBytesSize(2, errorData);
                }
                memoizedSize = size + unknownFields.getSerializedSize();
            }
            return memoizedSize;
        }

        @Override
        public boolean isInitialized() {
            return true;
        }

        @Override
        public UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        @Override
        public AuthResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            return newBuilder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            return newBuilder();
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return AUTH_RESPONSE_TABLE.ensureFieldAccessorsInitialized(AuthResponse.class, Builder.class);
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> {
            private int bits;
            /**
             * Builder fields start at their defaults rather than null, so the getters work before
             * anything is set.
             */
            private DigestDetail digestDetail = DigestDetail.getDefaultInstance();
            private ByteString errorData = ByteString.EMPTY;

            private Builder() {
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return AUTH_RESPONSE_TABLE.ensureFieldAccessorsInitialized(AuthResponse.class, Builder.class);
            }

            @Override
            public AuthResponse getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public Builder clear() {
                // Resets the unknown fields through super, then clears both bits and restores the
                // defaults.
                super.clear();
                bits = 0;
                digestDetail = DigestDetail.getDefaultInstance();
                errorData = ByteString.EMPTY;
                return this;
            }

            @Override
            public Builder clone() {
                return newBuilder().mergeFrom(buildPartial());
            }

            @Override
            public AuthResponse build() {
                return buildPartial();
            }

            @Override
            public AuthResponse buildPartial() {
                AuthResponse result = new AuthResponse(this);
                result.bits = bits;
                // The nested message and the ByteString cannot change, so the builder and the
                // message can share them.
                result.digestDetail = digestDetail;
                result.errorData = errorData;
                onBuilt();
                return result;
            }

            @Override
            public boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof AuthResponse) {
                    return mergeFrom((AuthResponse) other);
                }
                return super.mergeFrom(other);
            }

            public Builder mergeFrom(AuthResponse other) {
                // A set digestDetail in other replaces the whole nested message held here; its
                // fields are not merged one by one.
                if (other.hasDigestDetail()) {
                    setDigestDetail(other.getDigestDetail());
                }
                if (other.hasErrorData()) {
                    setErrorData(other.getErrorData());
                }
                return mergeUnknownFields(other.getUnknownFields());
            }

            public boolean hasDigestDetail() {
                return (bits & 1) != 0;
            }

            public DigestDetail getDigestDetail() {
                return digestDetail;
            }

            public Builder setDigestDetail(DigestDetail value) {
                // Null is rejected before any state changes, so a failed call leaves the builder
                // as it was.
                if (value == null) {
                    throw new NullPointerException();
                }
                bits |= 1;
                digestDetail = value;
                onChanged();
                return this;
            }

            /**
             * Builds the given builder now, so later changes to that builder do not reach this
             * field.
             */
            public Builder setDigestDetail(DigestDetail.Builder builder) {
                return setDigestDetail(builder.build());
            }

            /** A builder holding a copy of the field; set it back with setDigestDetail to change the field. */
            public DigestDetail.Builder getDigestDetailBuilder() {
                return digestDetail.toBuilder();
            }

            public Builder clearDigestDetail() {
                // Clears bit 1 and puts back the default instance.
                bits &= ~1;
                digestDetail = DigestDetail.getDefaultInstance();
                onChanged();
                return this;
            }

            public boolean hasErrorData() {
                return (bits & 2) != 0;
            }

            public ByteString getErrorData() {
                return errorData;
            }

            public Builder setErrorData(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 2 is errorData's; once it is set, an empty value is still written.
                bits |= 2;
                errorData = value;
                onChanged();
                return this;
            }

            public Builder clearErrorData() {
                bits &= ~2;
                errorData = ByteString.EMPTY;
                onChanged();
                return this;
            }
        }
    }

    /** The answer to a device's init request: the two random values, the agreed key and how it is digested. */
    public static final class InitResponse extends GeneratedMessage {
        /**
         * Default answer: all three ints are 0, digestDetail is the DigestDetail default instance,
         * and no bits are set.
         */
        private static final InitResponse DEFAULT_INSTANCE = new Builder().buildPartial();
        private final UnknownFieldSet unknownFields;
        /**
         * Bits 1, 2, 4 and 8 mark randSrc, randDist, key and digestDetail, in the order of field
         * numbers 1 to 4.
         */
        private int bits;
        private int randSrc;
        private int randDist;
        private int key;
        private DigestDetail digestDetail;
        private int memoizedSize = -1;

        private InitResponse(Builder builder) {
            super(builder);
            unknownFields = builder.getUnknownFields();
        }

        public static InitResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public boolean hasRandSrc() {
            return (bits & 1) != 0;
        }

        public int getRandSrc() {
            return randSrc;
        }

        public boolean hasRandDist() {
            return (bits & 2) != 0;
        }

        public int getRandDist() {
            return randDist;
        }

        public boolean hasKey() {
            return (bits & 4) != 0;
        }

        public int getKey() {
            return key;
        }

        public boolean hasDigestDetail() {
            return (bits & 8) != 0;
        }

        public DigestDetail getDigestDetail() {
            return digestDetail;
        }

        @Override
        public void writeTo(CodedOutputStream out) throws IOException {
            // Sizes are cached first; the fields are then written in number order 1 to 4, followed
            // by the unknown fields.
            getSerializedSize();
            // An unset int is skipped, so the receiver finds the field absent rather than 0.
            if (hasRandSrc()) {
                out.writeInt32(1, randSrc);
            }
            if (hasRandDist()) {
                out.writeInt32(2, randDist);
            }
            if (hasKey()) {
                out.writeInt32(3, key);
            }
            if (hasDigestDetail()) {
                out.writeMessage(4, digestDetail);
            }
            unknownFields.writeTo(out);
        }

        @Override
        public int getSerializedSize() {
            if (memoizedSize == -1) {
                // Example: randSrc 10, randDist 20 and key 300 set, with no digestDetail, gives 2
                // + 2 + 3 = 7 bytes, since 300 needs a two-byte varint.
                int size = 0;
                if (hasRandSrc()) {
                    size += CodedOutputStream.computeInt32Size(1, randSrc);
                }
                if (hasRandDist()) {
                    size += CodedOutputStream.computeInt32Size(2, randDist);
                }
                if (hasKey()) {
                    size += CodedOutputStream.computeInt32Size(3, key);
                }
                if (hasDigestDetail()) {
                    size += CodedOutputStream.computeMessageSize(4, digestDetail);
                }
                memoizedSize = size + unknownFields.getSerializedSize();
            }
            return memoizedSize;
        }

        @Override
        public boolean isInitialized() {
            return true;
        }

        @Override
        public UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        @Override
        public InitResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            return newBuilder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            return newBuilder();
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return INIT_RESPONSE_TABLE.ensureFieldAccessorsInitialized(InitResponse.class, Builder.class);
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> {
            private int bits;
            private int randSrc;
            private int randDist;
            private int key;
            private DigestDetail digestDetail = DigestDetail.getDefaultInstance();

            private Builder() {
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return INIT_RESPONSE_TABLE.ensureFieldAccessorsInitialized(InitResponse.class, Builder.class);
            }

            @Override
            public InitResponse getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public Builder clear() {
                // Resets the unknown fields through super, then all four values and all four bits.
                super.clear();
                bits = 0;
                randSrc = 0;
                randDist = 0;
                key = 0;
                digestDetail = DigestDetail.getDefaultInstance();
                return this;
            }

            @Override
            public Builder clone() {
                return newBuilder().mergeFrom(buildPartial());
            }

            @Override
            public InitResponse build() {
                return buildPartial();
            }

            @Override
            public InitResponse buildPartial() {
                InitResponse result = new InitResponse(this);
                // Copies the bits along with the values, so has* on the message matches the
                // builder as it was at build time.
                result.bits = bits;
                result.randSrc = randSrc;
                result.randDist = randDist;
                result.key = key;
                result.digestDetail = digestDetail;
                onBuilt();
                return result;
            }

            @Override
            public boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof InitResponse) {
                    return mergeFrom((InitResponse) other);
                }
                return super.mergeFrom(other);
            }

            public Builder mergeFrom(InitResponse other) {
                // Each set field of other is taken, and unset ones leave this builder's values. A
                // builder with key 5, merged with a message that sets only randSrc, keeps key 5.
                if (other.hasRandSrc()) {
                    setRandSrc(other.getRandSrc());
                }
                if (other.hasRandDist()) {
                    setRandDist(other.getRandDist());
                }
                if (other.hasKey()) {
                    setKey(other.getKey());
                }
                if (other.hasDigestDetail()) {
                    setDigestDetail(other.getDigestDetail());
                }
                return mergeUnknownFields(other.getUnknownFields());
            }

            public boolean hasRandSrc() {
                return (bits & 1) != 0;
            }

            public int getRandSrc() {
                return randSrc;
            }

            public Builder setRandSrc(int value) {
                bits |= 1;
                randSrc = value;
                onChanged();
                return this;
            }

            public Builder clearRandSrc() {
                bits &= ~1;
                randSrc = 0;
                onChanged();
                return this;
            }

            public boolean hasRandDist() {
                return (bits & 2) != 0;
            }

            public int getRandDist() {
                return randDist;
            }

            public Builder setRandDist(int value) {
                bits |= 2;
                randDist = value;
                onChanged();
                return this;
            }

            public Builder clearRandDist() {
                bits &= ~2;
                randDist = 0;
                onChanged();
                return this;
            }

            public boolean hasKey() {
                return (bits & 4) != 0;
            }

            public int getKey() {
                return key;
            }

            public Builder setKey(int value) {
                // key is field 3 but has bit value 4.
                bits |= 4;
                key = value;
                onChanged();
                return this;
            }

            public Builder clearKey() {
                bits &= ~4;
                key = 0;
                onChanged();
                return this;
            }

            public boolean hasDigestDetail() {
                return (bits & 8) != 0;
            }

            public DigestDetail getDigestDetail() {
                return digestDetail;
            }

            public Builder setDigestDetail(DigestDetail value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bit 8 belongs to digestDetail, field 4. The nested message is stored whole.
                bits |= 8;
                digestDetail = value;
                onChanged();
                return this;
            }

            public Builder setDigestDetail(DigestDetail.Builder builder) {
                return setDigestDetail(builder.build());
            }

            /** A builder holding a copy of the field; set it back with setDigestDetail to change the field. */
            public DigestDetail.Builder getDigestDetailBuilder() {
                return digestDetail.toBuilder();
            }

            public Builder clearDigestDetail() {
                // Clearing bit 8 leaves the three int fields and their bits untouched.
                bits &= ~8;
                digestDetail = DigestDetail.getDefaultInstance();
                onChanged();
                return this;
            }
        }
    }

    /** The header of an ECI message (no fields). */
    public static final class EciHeader extends GeneratedMessage {
        /**
         * The message has no fields, so instances can differ only in their unknown fields.
         */
        private static final EciHeader DEFAULT_INSTANCE = new Builder().buildPartial();
        private final UnknownFieldSet unknownFields;

        private EciHeader(Builder builder) {
            super(builder);
            unknownFields = builder.getUnknownFields();
        }

        public static EciHeader getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        public void writeTo(CodedOutputStream out) throws IOException {
            // Writes only the unknown fields. A header with none serialises to zero bytes, and as
            // field 1 of EciMessage it costs just a tag and a zero length.
            unknownFields.writeTo(out);
        }

        @Override
        public int getSerializedSize() {
            // Not cached, because the unknown field set's size is all there is to count.
            return unknownFields.getSerializedSize();
        }

        @Override
        public boolean isInitialized() {
            return true;
        }

        @Override
        public UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        @Override
        public EciHeader getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            return newBuilder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            return newBuilder();
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ECI_HEADER_TABLE.ensureFieldAccessorsInitialized(EciHeader.class, Builder.class);
        }

        /**
         * Has no fields of its own; the inherited clear resets the unknown fields.
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> {
            private Builder() {
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return ECI_HEADER_TABLE.ensureFieldAccessorsInitialized(EciHeader.class, Builder.class);
            }

            @Override
            public EciHeader getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public Builder clone() {
                return newBuilder().mergeFrom(buildPartial());
            }

            @Override
            public EciHeader build() {
                return buildPartial();
            }

            @Override
            public EciHeader buildPartial() {
                // There are no field values to copy; the constructor takes the unknown fields.
                EciHeader result = new EciHeader(this);
                onBuilt();
                return result;
            }

            @Override
            public boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof EciHeader) {
                    // Merging another header only combines unknown fields, since there are no
                    // known ones.
                    return mergeUnknownFields(other.getUnknownFields());
                }
                return super.mergeFrom(other);
            }
        }
    }

    /** Data pushed from a device towards a server: a header, the data and where it goes. */
    public static final class EciMessage extends GeneratedMessage {
        /**
         * Default message: the default header, empty data, destType EDDT_manufatureSvr and no bits
         * set.
         */
        private static final EciMessage DEFAULT_INSTANCE = new Builder().buildPartial();
        private final UnknownFieldSet unknownFields;
        /**
         * Bit 1 marks header, bit 2 data and bit 4 destType.
         */
        private int bits;
        private EciHeader header;
        private ByteString data;
        /**
         * Holds the enum constant; its wire number is read through getNumber when writing and
         * sizing.
         */
        private DataDestType destType;
        private int memoizedSize = -1;

        private EciMessage(Builder builder) {
            super(builder);
            unknownFields = builder.getUnknownFields();
        }

        public static EciMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public boolean hasHeader() {
            return (bits & 1) != 0;
        }

        public EciHeader getHeader() {
            return header;
        }

        public boolean hasData() {
            return (bits & 2) != 0;
        }

        public ByteString getData() {
            return data;
        }

        public boolean hasDestType() {
            return (bits & 4) != 0;
        }

        public DataDestType getDestType() {
            return destType;
        }

        @Override
        public void writeTo(CodedOutputStream out) throws IOException {
            // Sizes are cached before writing, so the header's length prefix reuses its cached
            // size.
            getSerializedSize();
            if (hasHeader()) {
                out.writeMessage(1, header);
            }
            if (hasData()) {
                out.writeBytes(2, data);
            }
            if (hasDestType()) {
                // Writes the enum's number, not its index. EDDT_manufatureSvr gives tag 0x18
                // followed by 0.
                out.writeEnum(3, destType.getNumber());
            }
            unknownFields.writeTo(out);
        }

        @Override
        public int getSerializedSize() {
            if (memoizedSize == -1) {
                // Example: header set with no unknown fields (2 bytes), 3 bytes of data (5 bytes)
                // and destType set (2 bytes) make 9 bytes.
                int size = 0;
                if (hasHeader()) {
                    size += CodedOutputStream.computeMessageSize(1, header);
                }
                if (hasData()) {
                    size += CodedOutputStream.computeBytesSize(2, data);
                }
                if (hasDestType()) {
                    size += CodedOutputStream.computeEnumSize(3, destType.getNumber());
                }
                memoizedSize = size + unknownFields.getSerializedSize();
            }
            return memoizedSize;
        }

        @Override
        public boolean isInitialized() {
            return true;
        }

        @Override
        public UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        @Override
        public EciMessage getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            return newBuilder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            return newBuilder();
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ECI_MESSAGE_TABLE.ensureFieldAccessorsInitialized(EciMessage.class, Builder.class);
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> {
            private int bits;
            /**
             * getDestType returns EDDT_manufatureSvr even while bit 4 is clear, so only
             * hasDestType shows whether it was set.
             */
            private EciHeader header = EciHeader.getDefaultInstance();
            private ByteString data = ByteString.EMPTY;
            private DataDestType destType = DataDestType.EDDT_manufatureSvr;

            private Builder() {
            }

            @Override
            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return ECI_MESSAGE_TABLE.ensureFieldAccessorsInitialized(EciMessage.class, Builder.class);
            }

            @Override
            public EciMessage getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public Builder clear() {
                // Resets the unknown fields through super, then all three values to their defaults
                // and all bits.
                super.clear();
                bits = 0;
                header = EciHeader.getDefaultInstance();
                data = ByteString.EMPTY;
                destType = DataDestType.EDDT_manufatureSvr;
                return this;
            }

            @Override
            public Builder clone() {
                return newBuilder().mergeFrom(buildPartial());
            }

            @Override
            public EciMessage build() {
                return buildPartial();
            }

            @Override
            public EciMessage buildPartial() {
                EciMessage result = new EciMessage(this);
                // Copies the bits with the values; the header and data can be shared because
                // neither can change.
                result.bits = bits;
                result.header = header;
                result.data = data;
                result.destType = destType;
                onBuilt();
                return result;
            }

            @Override
            public boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof EciMessage) {
                    return mergeFrom((EciMessage) other);
                }
                return super.mergeFrom(other);
            }

            public Builder mergeFrom(EciMessage other) {
                if (other.hasHeader()) {
                    // A set header in other replaces the one held here whole.
                    setHeader(other.getHeader());
                }
                if (other.hasData()) {
                    setData(other.getData());
                }
                if (other.hasDestType()) {
                    setDestType(other.getDestType());
                }
                return mergeUnknownFields(other.getUnknownFields());
            }

            public boolean hasHeader() {
                return (bits & 1) != 0;
            }

            public EciHeader getHeader() {
                return header;
            }

            public Builder setHeader(EciHeader value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bits |= 1;
                header = value;
                onChanged();
                return this;
            }

            /** A builder holding a copy of the field; set it back with setHeader to change the field. */
            public EciHeader.Builder getHeaderBuilder() {
                return header.toBuilder();
            }

            public Builder clearHeader() {
                bits &= ~1;
                header = EciHeader.getDefaultInstance();
                onChanged();
                return this;
            }

            public boolean hasData() {
                return (bits & 2) != 0;
            }

            public ByteString getData() {
                return data;
            }

            public Builder setData(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bits |= 2;
                data = value;
                onChanged();
                return this;
            }

            public Builder clearData() {
                bits &= ~2;
                data = ByteString.EMPTY;
                onChanged();
                return this;
            }

            public boolean hasDestType() {
                return (bits & 4) != 0;
            }

            public DataDestType getDestType() {
                return destType;
            }

            public Builder setDestType(DataDestType value) {
                // Rejects null. DataDestType.valueOf(int) gives null for an unknown number, so its
                // result has to be checked before it is passed here.
                if (value == null) {
                    throw new NullPointerException();
                }
                bits |= 4;
                destType = value;
                onChanged();
                return this;
            }

            public Builder clearDestType() {
                bits &= ~4;
                // Clears bit 4 and restores the only constant, so the field is left off the wire.
                destType = DataDestType.EDDT_manufatureSvr;
                onChanged();
                return this;
            }
        }
    }
}
