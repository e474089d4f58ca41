/*
 * Holds a protobuf message of thirteen optional fields: a nested KeyValue in field 1, integer
 * fields 2 to 6, 12, 15 and 16, and string fields 11, 13, 14 and 17. It converts the message to
 * and from the wire format. The stream constructor maps each tag to a field and a presence bit.
 * writeTo and getSerializedSize walk the same bits in field-number order, emitting only present
 * fields and then the unknown fields. String fields hold ByteString after parsing and String
 * defaults otherwise, and the Bytes getters convert and cache them. Validity and size are each
 * computed once and cached.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class UserProfile extends GeneratedMessage implements UserProfileOrBuilder {
    public static final int LEVEL_FIELD_NUMBER = 2;
    public static final int COUNT_FIELD_NUMBER = 3;
    public static final int FLAGS_FIELD_NUMBER = 4;
    public static final int OFFSET_FIELD_NUMBER = 5;
    public static final int INTERVAL_FIELD_NUMBER = 6;
    public static final int LABEL_FIELD_NUMBER = 11;
    public static final int RANK_FIELD_NUMBER = 12;
    public static final int MODEL_FIELD_NUMBER = 13;
    public static final int SERIAL_FIELD_NUMBER = 14;
    public static final int MIN_VALUE_FIELD_NUMBER = 15;
    public static final int MAX_VALUE_FIELD_NUMBER = 16;
    public static final int NOTE_FIELD_NUMBER = 17;
    public static final int INFO_FIELD_NUMBER = 1;
    public static Parser<UserProfile> PARSER = new UserProfileParser();
    private static final UserProfile DEFAULT_INSTANCE = new UserProfile(true);
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    // Presence bits of the optional fields
    int bitField;
    /**
     * Bits of bitField follow field-number order: 1 profile, 2 fieldTwo, 4 fieldThree, 8
     * fieldFour, 16 fieldFive, 32 fieldSix, 64 fieldEleven, 128 fieldTwelve, 256 fieldThirteen,
     * 512 fieldFourteen, 1024 fieldFifteen, 2048 fieldSixteen, 4096 fieldSeventeen.
     */
    int fieldFifteen;
    /**
     * Encoded as signed int32, so a negative value takes ten varint bytes on the wire;
     * fieldTwelve, fieldFifteen and fieldSixteen use the same encoding.
     */
    int fieldFive;
    int fieldFour;
    int fieldSixteen;
    // String fields hold either a String or its cached UTF-8 ByteString
    Object fieldFourteen;
    int fieldSix;
    /**
     * Encoded as uint32, so the int's bits count as unsigned: -1 stands for 4294967295 and takes
     * five varint bytes. fieldTwo, fieldFour and fieldSix use the same encoding.
     */
    int fieldThree;
    int fieldTwelve;
    int fieldTwo;
    Object fieldThirteen;
    Object fieldEleven;
    Object fieldSeventeen;
    KeyValue profile;
    private final UnknownFieldSet unknownFields;

    /**
     * Loops over tags until tag 0 or a false return from parseUnknownField. Each tag is the field
     * number shifted left by 3 plus the wire type. Thus 16 is field 2 varint, 90 is field 11
     * length-delimited, and 128 is field 16 varint, whose tag needs two bytes. Unlisted numbers,
     * such as field 7 (tag 56), fall to the default branch.
     */
    UserProfile(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        KeyValueBuilder subBuilder = null;
                        // A repeated field 1 is merged into the earlier profile through a builder
                        // rather than replacing it.
                        if ((this.bitField & 1) == 1) {
                            subBuilder = this.profile.toBuilder();
                        }
                        this.profile = (KeyValue) input.readMessage(KeyValue.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.profile);
                            this.profile = subBuilder.buildPartial();
                        }
                        this.bitField |= 1;
                        break;
                    case 16:
                        this.bitField |= 2;
                        this.fieldTwo = input.readUInt32();
                        break;
                    case 24:
                        this.bitField |= 4;
                        this.fieldThree = input.readUInt32();
                        break;
                    case 32:
                        this.bitField |= 8;
                        this.fieldFour = input.readUInt32();
                        break;
                    case 40:
                        this.bitField |= 16;
                        // A signed read turns sign-extended varints back into negative values.
                        this.fieldFive = input.readInt32();
                        break;
                    case 48:
                        this.bitField |= 32;
                        this.fieldSix = input.readUInt32();
                        break;
                    case 90:
                        this.bitField |= 64;
                        // Stored as raw bytes without any UTF-8 check; the Bytes getter then
                        // returns it unchanged.
                        this.fieldEleven = input.readBytes();
                        break;
                    case 96:
                        this.bitField |= 128;
                        this.fieldTwelve = input.readInt32();
                        break;
                    case 106:
                        this.bitField |= 256;
                        this.fieldThirteen = input.readBytes();
                        break;
                    case 114:
                        this.bitField |= 512;
                        this.fieldFourteen = input.readBytes();
                        break;
                    case 120:
                        this.bitField |= 1024;
                        this.fieldFifteen = input.readInt32();
                        break;
                    case 128:
                        this.bitField |= 2048;
                        this.fieldSixteen = input.readInt32();
                        break;
                    case 138:
                        this.bitField |= 4096;
                        this.fieldSeventeen = input.readBytes();
                        break;
                    default:
                        // A true return means the field was kept and parsing continues; a false
                        // return ends the loop.
                        if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            break;
                        }
                        done = true;
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on every path so that the final unknownFields is assigned even when parsing
            // fails.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    UserProfile(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for DEFAULT_INSTANCE, whose field values come from the static block.
     */
    private UserProfile(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static UserProfile getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UserProfileBuilder newBuilderFrom(UserProfile prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static UserProfileBuilder newBuilder() {
        return UserProfileBuilder.create();
    }

    /**
     * Strings start as the String "" and become ByteString when first read through their getter.
     * Called for each parsed instance and once for DEFAULT_INSTANCE.
     */
    private void initFields() {
        this.profile = KeyValue.getDefaultInstance();
        this.fieldTwo = 0;
        this.fieldThree = 0;
        this.fieldFour = 0;
        this.fieldFive = 0;
        this.fieldSix = 0;
        this.fieldEleven = "";
        this.fieldTwelve = 0;
        this.fieldThirteen = "";
        this.fieldFourteen = "";
        this.fieldFifteen = 0;
        this.fieldSixteen = 0;
        this.fieldSeventeen = "";
    }

    public boolean hasProfile() {
        return (this.bitField & 1) == 1;
    }

    public KeyValue getProfile() {
        return this.profile;
    }

    public boolean hasFieldTwo() {
        return (this.bitField & 2) == 2;
    }

    public int getFieldTwo() {
        return this.fieldTwo;
    }

    public boolean hasFieldThree() {
        return (this.bitField & 4) == 4;
    }

    public int getFieldThree() {
        return this.fieldThree;
    }

    public boolean hasFieldFour() {
        return (this.bitField & 8) == 8;
    }

    public int getFieldFour() {
        return this.fieldFour;
    }

    public boolean hasFieldFive() {
        return (this.bitField & 16) == 16;
    }

    public int getFieldFive() {
        return this.fieldFive;
    }

    public boolean hasFieldSix() {
        return (this.bitField & 32) == 32;
    }

    public int getFieldSix() {
        return this.fieldSix;
    }

    public boolean hasFieldEleven() {
        return (this.bitField & 64) == 64;
    }

    /**
     * A ByteString is returned as is. A String is encoded as UTF-8 once and replaces itself in the
     * field, so later calls and writeTo reuse it. Example: the default "" becomes an empty
     * ByteString on the first call. The field must hold only a String or a ByteString for the cast
     * to hold.
     */
    public ByteString getFieldElevenBytes() {
        Object ref = this.fieldEleven;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.fieldEleven = b;
        return b;
    }

    public boolean hasFieldTwelve() {
        return (this.bitField & 128) == 128;
    }

    public int getFieldTwelve() {
        return this.fieldTwelve;
    }

    public boolean hasFieldThirteen() {
        return (this.bitField & 256) == 256;
    }

    /**
     * Uses the same String-to-ByteString caching as getFieldElevenBytes.
     */
    public ByteString getFieldThirteenBytes() {
        Object ref = this.fieldThirteen;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.fieldThirteen = b;
        return b;
    }

    public boolean hasFieldFourteen() {
        return (this.bitField & 512) == 512;
    }

    public ByteString getFieldFourteenBytes() {
        Object ref = this.fieldFourteen;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.fieldFourteen = b;
        return b;
    }

    public boolean hasFieldFifteen() {
        return (this.bitField & 1024) == 1024;
    }

    public int getFieldFifteen() {
        return this.fieldFifteen;
    }

    public boolean hasFieldSixteen() {
        return (this.bitField & 2048) == 2048;
    }

    public int getFieldSixteen() {
        return this.fieldSixteen;
    }

    public boolean hasFieldSeventeen() {
        return (this.bitField & 4096) == 4096;
    }

    public ByteString getFieldSeventeenBytes() {
        Object ref = this.fieldSeventeen;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.fieldSeventeen = b;
        return b;
    }

    /**
     * Checks profile, fieldTwo and fieldThree in that order, then the nested profile's own check.
     * Example: with profile and fieldTwo but no fieldThree, 0 is stored and the profile is never
     * examined.
     */
    public final boolean isInitialized() {
        boolean z = true;
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != (byte) -1) {
            if (isInitialized != 1) {
                z = false;
            }
            return z;
        }
        if (!hasProfile()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasFieldTwo()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasFieldThree()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (getProfile().isInitialized()) {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        } else {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
    }

    /**
     * Computing the size first caches the nested profile length. String fields go through the
     * Bytes getters, which may swap a String for its ByteString.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeMessage(1, this.profile);
        }
        if ((this.bitField & 2) == 2) {
            output.writeUInt32(2, this.fieldTwo);
        }
        if ((this.bitField & 4) == 4) {
            output.writeUInt32(3, this.fieldThree);
        }
        if ((this.bitField & 8) == 8) {
            output.writeUInt32(4, this.fieldFour);
        }
        if ((this.bitField & 16) == 16) {
            output.writeInt32(5, this.fieldFive);
        }
        if ((this.bitField & 32) == 32) {
            output.writeUInt32(6, this.fieldSix);
        }
        if ((this.bitField & 64) == 64) {
            output.writeBytes(11, getFieldElevenBytes());
        }
        if ((this.bitField & 128) == 128) {
            output.writeInt32(12, this.fieldTwelve);
        }
        if ((this.bitField & 256) == 256) {
            output.writeBytes(13, getFieldThirteenBytes());
        }
        if ((this.bitField & 512) == 512) {
            output.writeBytes(14, getFieldFourteenBytes());
        }
        if ((this.bitField & 1024) == 1024) {
            output.writeInt32(15, this.fieldFifteen);
        }
        if ((this.bitField & 2048) == 2048) {
            output.writeInt32(16, this.fieldSixteen);
        }
        if ((this.bitField & 4096) == 4096) {
            output.writeBytes(17, getFieldSeventeenBytes());
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * Example: fieldTwo = 5 costs 1 tag + 1 varint = 2 bytes, and fieldFive = -1 costs 1 + 10 =
     * 11. fieldSixteen = 1 costs 2 tag bytes + 1 = 3, because field numbers from 16 upward need a
     * two-byte tag.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField & 1) == 1) {
            size = 0 + CodedOutputStream.computeMessageSize(1, this.profile);
        }
        if ((this.bitField & 2) == 2) {
            size += CodedOutputStream.computeUInt32Size(2, this.fieldTwo);
        }
        if ((this.bitField & 4) == 4) {
            size += CodedOutputStream.computeUInt32Size(3, this.fieldThree);
        }
        if ((this.bitField & 8) == 8) {
            size += CodedOutputStream.computeUInt32Size(4, this.fieldFour);
        }
        if ((this.bitField & 16) == 16) {
            size += CodedOutputStream.computeInt32Size(5, this.fieldFive);
        }
        if ((this.bitField & 32) == 32) {
            size += CodedOutputStream.computeUInt32Size(6, this.fieldSix);
        }
        if ((this.bitField & 64) == 64) {
            size += CodedOutputStream.computeBytesSize(11, getFieldElevenBytes());
        }
        if ((this.bitField & 128) == 128) {
            size += CodedOutputStream.computeInt32Size(12, this.fieldTwelve);
        }
        if ((this.bitField & 256) == 256) {
            size += CodedOutputStream.computeBytesSize(13, getFieldThirteenBytes());
        }
        if ((this.bitField & 512) == 512) {
            size += CodedOutputStream.computeBytesSize(14, getFieldFourteenBytes());
        }
        if ((this.bitField & 1024) == 1024) {
            size += CodedOutputStream.computeInt32Size(15, this.fieldFifteen);
        }
        if ((this.bitField & 2048) == 2048) {
            size += CodedOutputStream.computeInt32Size(16, this.fieldSixteen);
        }
        if ((this.bitField & 4096) == 4096) {
            size += CodedOutputStream.computeBytesSize(17, getFieldSeventeenBytes());
        }
        size += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    public Parser<UserProfile> getParserForType() {
        return PARSER;
    }

    public UserProfileBuilder newBuilderForType() {
        return newBuilder();
    }

    public UserProfileBuilder toBuilder() {
        return newBuilderFrom(this);
    }

    protected UserProfileBuilder newBuilderForType(BuilderParent parent) {
        return new UserProfileBuilder(parent);
    }

    public UserProfile getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Binds the reflection descriptor to this class and its builder on first use.
     */
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtocolDescriptors.userProfileAccessorTable.ensureFieldAccessorsInitialized(UserProfile.class, UserProfileBuilder.class);
    }

    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    static {
        // Static initialisers run in textual order, so DEFAULT_INSTANCE already exists when its
        // defaults are set here.
        DEFAULT_INSTANCE.initFields();
    }
}
