/*
 * Collects the thirteen UserProfile fields, each tracked by its own bit in one presence mask: a
 * KeyValue sub-message, eight int fields and four string fields. Setters mark the bit, store the
 * value and call onChanged; clear methods unmark it and restore the default; buildPartial copies
 * all values and the mask into a new UserProfile. Merging from another UserProfile combines the
 * sub-message through mergeProfile and overwrites every other field the source has set. Bytes read
 * by UserProfile.PARSER arrive through the same merge. String fields are held as Object, so they
 * can carry either a String from a setter or whatever the message's getField...Bytes method
 * returned during a merge.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.io.IOException;

/**
 * Builder of UserProfile (the protobuf-java builder its message class names; fields as UserProfile declares them).
 */
public final class UserProfileBuilder extends GeneratedMessage.Builder<UserProfileBuilder> {

    /**
     * One bit per field in declaration order: 1 profile, 2 fieldTwo, 4 fieldThree, 8 fieldFour, 16
     * fieldFive, 32 fieldSix, 64 fieldEleven, 128 fieldTwelve, 256 fieldThirteen, 512
     * fieldFourteen, 1024 fieldFifteen, 2048 fieldSixteen, 4096 fieldSeventeen; that is thirteen
     * bits, so the mask stays below 8192.
     */
    private int bits;
    /**
     * The shared default instance here is what mergeProfile treats as having nothing to merge
     * into.
     */
    private KeyValue profile = KeyValue.getDefaultInstance();
    private int fieldTwo = 0;
    private int fieldThree = 0;
    private int fieldFour = 0;
    private int fieldFive = 0;
    private int fieldSix = 0;
    /**
     * Declared as Object rather than String: it holds a String when set through setFieldEleven,
     * and whatever getFieldElevenBytes returned when copied by a merge.
     */
    private Object fieldEleven = "";
    private int fieldTwelve = 0;
    private Object fieldThirteen = "";
    private Object fieldFourteen = "";
    private int fieldFifteen = 0;
    private int fieldSixteen = 0;
    private Object fieldSeventeen = "";

    UserProfileBuilder() {
    }

    UserProfileBuilder(Object parent) {
        // Sub-message builders are not handed out, so no parent builder is told of changes.
    }

    static UserProfileBuilder create() {
        return new UserProfileBuilder();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtocolDescriptors.userProfileAccessorTable.ensureFieldAccessorsInitialized(UserProfile.class, UserProfileBuilder.class);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return ProtocolDescriptors.userProfileDescriptor;
    }

    @Override
    public UserProfile getDefaultInstanceForType() {
        return UserProfile.getDefaultInstance();
    }

    @Override
    public UserProfileBuilder clear() {
        super.clear();
        // The mask is cleared together with the values, so no has-method reports a field the
        // builder no longer holds.
        bits = 0;
        profile = KeyValue.getDefaultInstance();
        fieldTwo = 0;
        fieldThree = 0;
        fieldFour = 0;
        fieldFive = 0;
        fieldSix = 0;
        fieldEleven = "";
        fieldTwelve = 0;
        fieldThirteen = "";
        fieldFourteen = "";
        fieldFifteen = 0;
        fieldSixteen = 0;
        fieldSeventeen = "";
        return this;
    }

    @Override
    public UserProfileBuilder clone() {
        return create().mergeFrom(buildPartial());
    }

    @Override
    public UserProfile build() {
        UserProfile result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public UserProfile buildPartial() {
        // Values go across as they are, including the Object-typed string fields, so the message
        // receives whichever form the builder holds.
        UserProfile result = new UserProfile(this);
        result.profile = profile;
        result.fieldTwo = fieldTwo;
        result.fieldThree = fieldThree;
        result.fieldFour = fieldFour;
        result.fieldFive = fieldFive;
        result.fieldSix = fieldSix;
        result.fieldEleven = fieldEleven;
        result.fieldTwelve = fieldTwelve;
        result.fieldThirteen = fieldThirteen;
        result.fieldFourteen = fieldFourteen;
        result.fieldFifteen = fieldFifteen;
        result.fieldSixteen = fieldSixteen;
        result.fieldSeventeen = fieldSeventeen;
        // The mask travels under the message's field name bitField; for example, a builder with
        // only fieldTwo and fieldTwelve set passes 2 + 128 = 130.
        result.bitField = bits;
        onBuilt();
        return result;
    }

    @Override
    public final boolean isInitialized() {
        return buildPartial().isInitialized();
    }

    @Override
    public UserProfileBuilder mergeFrom(Message other) {
        if (other instanceof UserProfile) {
            return mergeFrom((UserProfile) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public UserProfileBuilder mergeFrom(UserProfile other) {
        // Reference check: the shared default instance has nothing set, so merging it returns at
        // once.
        if (other == UserProfile.getDefaultInstance()) {
            return this;
        }
        // Profile is merged into any existing one; all later fields are plain overwrites when the
        // source has them set.
        if (other.hasProfile()) {
            mergeProfile(other.getProfile());
        }
        if (other.hasFieldTwo()) {
            setFieldTwo(other.getFieldTwo());
        }
        if (other.hasFieldThree()) {
            setFieldThree(other.getFieldThree());
        }
        if (other.hasFieldFour()) {
            setFieldFour(other.getFieldFour());
        }
        if (other.hasFieldFive()) {
            setFieldFive(other.getFieldFive());
        }
        if (other.hasFieldSix()) {
            setFieldSix(other.getFieldSix());
        }
        // The bit and the field are written directly here, because the setter takes only a String
        // and this copies what getFieldElevenBytes returns.
        if (other.hasFieldEleven()) {
            bits |= 64;
            fieldEleven = other.getFieldElevenBytes();
            onChanged();
        }
        if (other.hasFieldTwelve()) {
            setFieldTwelve(other.getFieldTwelve());
        }
        if (other.hasFieldThirteen()) {
            bits |= 256;
            fieldThirteen = other.getFieldThirteenBytes();
            onChanged();
        }
        if (other.hasFieldFourteen()) {
            bits |= 512;
            fieldFourteen = other.getFieldFourteenBytes();
            onChanged();
        }
        if (other.hasFieldFifteen()) {
            setFieldFifteen(other.getFieldFifteen());
        }
        if (other.hasFieldSixteen()) {
            setFieldSixteen(other.getFieldSixteen());
        }
        if (other.hasFieldSeventeen()) {
            bits |= 4096;
            fieldSeventeen = other.getFieldSeventeenBytes();
            onChanged();
        }
        // Unknown fields are merged last, after the declared ones.
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public UserProfileBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
        UserProfile parsed = null;
        try {
            // A parse that fails partway still merges what it read, in the finally block, and then
            // rethrows.
            parsed = UserProfile.PARSER.parsePartialFrom(input, registry);
        } catch (InvalidProtocolBufferException e) {
            parsed = (UserProfile) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    public boolean hasProfile() {
        return (bits & 1) != 0;
    }

    public KeyValue getProfile() {
        return profile;
    }

    public UserProfileBuilder setProfile(KeyValue value) {
        // A null value is refused before the mask or the field changes.
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 1;
        this.profile = value;
        onChanged();
        return this;
    }

    public UserProfileBuilder setProfile(KeyValueBuilder builder) {
        // The builder is built first, so an uninitialized KeyValue throws before this builder
        // changes.
        return setProfile(builder.build());
    }

    public UserProfileBuilder mergeProfile(KeyValue value) {
        // A value is merged only into a profile that is both marked present and not the default
        // instance; otherwise the incoming KeyValue replaces it outright.
        if ((bits & 1) != 0 && profile != KeyValue.getDefaultInstance()) {
            // KeyValueBuilder.mergeFrom overwrites only the fields the incoming value has set; for
            // example, incoming key 9 with no value changes the key to 9 and keeps the current
            // value.
            profile = KeyValue.newBuilderFrom(profile).mergeFrom(value).buildPartial();
        } else {
            profile = value;
        }
        // Set in both branches, so hasProfile is true after any mergeProfile call.
        bits |= 1;
        onChanged();
        return this;
    }

    public boolean hasFieldTwo() {
        return (bits & 2) != 0;
    }

    public int getFieldTwo() {
        return fieldTwo;
    }

    public UserProfileBuilder setFieldTwo(int value) {
        // Each int setter follows this pattern with its own bit: here 2, and 4, 8, 16, 32, 128,
        // 1024 and 2048 for the later int fields.
        bits |= 2;
        this.fieldTwo = value;
        onChanged();
        return this;
    }

    public boolean hasFieldThree() {
        return (bits & 4) != 0;
    }

    public int getFieldThree() {
        return fieldThree;
    }

    public UserProfileBuilder setFieldThree(int value) {
        bits |= 4;
        this.fieldThree = value;
        onChanged();
        return this;
    }

    public boolean hasFieldFour() {
        return (bits & 8) != 0;
    }

    public int getFieldFour() {
        return fieldFour;
    }

    public UserProfileBuilder setFieldFour(int value) {
        bits |= 8;
        this.fieldFour = value;
        onChanged();
        return this;
    }

    public boolean hasFieldFive() {
        return (bits & 16) != 0;
    }

    public int getFieldFive() {
        return fieldFive;
    }

    public UserProfileBuilder setFieldFive(int value) {
        bits |= 16;
        this.fieldFive = value;
        onChanged();
        return this;
    }

    public boolean hasFieldSix() {
        return (bits & 32) != 0;
    }

    public int getFieldSix() {
        return fieldSix;
    }

    public UserProfileBuilder setFieldSix(int value) {
        bits |= 32;
        this.fieldSix = value;
        onChanged();
        return this;
    }

    public boolean hasFieldEleven() {
        return (bits & 64) != 0;
    }

    public UserProfileBuilder setFieldEleven(String value) {
        // A null string is refused with NullPointerException before the mask changes; the same
        // holds for fields 13, 14 and 17.
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 64;
        this.fieldEleven = value;
        onChanged();
        return this;
    }

    /** Field 11 is a string field; a number given to it is written as its decimal text. */
    public UserProfileBuilder setFieldEleven(int value) {
        // For example, 42 becomes "42" and -7 becomes "-7"; the text then goes through the String
        // setter and sets bit 64.
        return setFieldEleven(String.valueOf(value));
    }

    public boolean hasFieldTwelve() {
        return (bits & 128) != 0;
    }

    public int getFieldTwelve() {
        return fieldTwelve;
    }

    public UserProfileBuilder setFieldTwelve(int value) {
        bits |= 128;
        this.fieldTwelve = value;
        onChanged();
        return this;
    }

    public boolean hasFieldThirteen() {
        return (bits & 256) != 0;
    }

    public UserProfileBuilder setFieldThirteen(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 256;
        this.fieldThirteen = value;
        onChanged();
        return this;
    }

    public boolean hasFieldFourteen() {
        return (bits & 512) != 0;
    }

    public UserProfileBuilder setFieldFourteen(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 512;
        this.fieldFourteen = value;
        onChanged();
        return this;
    }

    public boolean hasFieldFifteen() {
        return (bits & 1024) != 0;
    }

    public int getFieldFifteen() {
        return fieldFifteen;
    }

    public UserProfileBuilder setFieldFifteen(int value) {
        bits |= 1024;
        this.fieldFifteen = value;
        onChanged();
        return this;
    }

    public boolean hasFieldSixteen() {
        return (bits & 2048) != 0;
    }

    public int getFieldSixteen() {
        return fieldSixteen;
    }

    public UserProfileBuilder setFieldSixteen(int value) {
        bits |= 2048;
        this.fieldSixteen = value;
        onChanged();
        return this;
    }

    public boolean hasFieldSeventeen() {
        return (bits & 4096) != 0;
    }

    public UserProfileBuilder setFieldSeventeen(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bits |= 4096;
        this.fieldSeventeen = value;
        onChanged();
        return this;
    }

    public UserProfileBuilder clearProfile() {
        // Unsets only the profile bit and restores the default instance, which a later
        // mergeProfile then replaces instead of merging into.
        bits &= ~1;
        profile = KeyValue.getDefaultInstance();
        onChanged();
        return this;
    }

    /** A builder holding a copy of the field; set it back with setProfile to change the field. */
    public KeyValueBuilder getProfileBuilder() {
        return KeyValue.newBuilderFrom(profile);
    }

    public UserProfileBuilder clearFieldTwo() {
        bits &= ~2;
        fieldTwo = 0;
        onChanged();
        return this;
    }

    public UserProfileBuilder clearFieldThree() {
        bits &= ~4;
        fieldThree = 0;
        onChanged();
        return this;
    }

    public UserProfileBuilder clearFieldFour() {
        bits &= ~8;
        fieldFour = 0;
        onChanged();
        return this;
    }

    public UserProfileBuilder clearFieldFive() {
        bits &= ~16;
        fieldFive = 0;
        onChanged();
        return this;
    }

    public UserProfileBuilder clearFieldSix() {
        bits &= ~32;
        fieldSix = 0;
        onChanged();
        return this;
    }

    public UserProfileBuilder clearFieldEleven() {
        bits &= ~64;
        // Clearing a string field stores "" as a String, whatever form the field held before.
        fieldEleven = "";
        onChanged();
        return this;
    }

    public UserProfileBuilder clearFieldTwelve() {
        bits &= ~128;
        fieldTwelve = 0;
        onChanged();
        return this;
    }

    public UserProfileBuilder clearFieldThirteen() {
        bits &= ~256;
        fieldThirteen = "";
        onChanged();
        return this;
    }

    public UserProfileBuilder clearFieldFourteen() {
        bits &= ~512;
        fieldFourteen = "";
        onChanged();
        return this;
    }

    public UserProfileBuilder clearFieldFifteen() {
        bits &= ~1024;
        fieldFifteen = 0;
        onChanged();
        return this;
    }

    public UserProfileBuilder clearFieldSixteen() {
        bits &= ~2048;
        fieldSixteen = 0;
        onChanged();
        return this;
    }

    public UserProfileBuilder clearFieldSeventeen() {
        // 4096 is the highest bit in use; after clearing, hasFieldSeventeen is false and the field
        // holds "".
        bits &= ~4096;
        fieldSeventeen = "";
        onChanged();
        return this;
    }
}
