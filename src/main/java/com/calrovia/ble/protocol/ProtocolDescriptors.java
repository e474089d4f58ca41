/*
 * Builds, at class load, one protobuf FileDescriptor describing eight message types in package
 * com.calrovia.ble.protocol, then exposes a Descriptor and a FieldAccessorTable for each. The
 * static block first assembles a FileDescriptorProto field by field. It then builds and validates
 * it with no dependencies and picks each message type out by its position in that file. The
 * builders and message classes read these constants. The accessor tables are bound to concrete
 * classes later, when the builders call ensureFieldAccessorsInitialized.
 */
package com.calrovia.ble.protocol;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;

/**
 * The descriptor of the SDK's protocol messages (package com.calrovia.ble.protocol), built from their field lists, and the
 * field accessor tables their classes and builders use.
 */
public final class ProtocolDescriptors {

    /**
     * Assigned once in the static block below; every other constant is taken from it.
     */
    public static final Descriptors.FileDescriptor FILE;
    public static final Descriptors.Descriptor keyValueDescriptor;
    public static final GeneratedMessage.FieldAccessorTable keyValueAccessorTable;
    public static final Descriptors.Descriptor dataPacketDescriptor;
    public static final GeneratedMessage.FieldAccessorTable dataPacketAccessorTable;
    public static final Descriptors.Descriptor deviceMessageDescriptor;
    public static final GeneratedMessage.FieldAccessorTable deviceMessageAccessorTable;
    public static final Descriptors.Descriptor deviceStatusDescriptor;
    public static final GeneratedMessage.FieldAccessorTable deviceStatusAccessorTable;
    public static final Descriptors.Descriptor measurementPacketDescriptor;
    public static final GeneratedMessage.FieldAccessorTable measurementPacketAccessorTable;
    public static final Descriptors.Descriptor userProfileDescriptor;
    public static final GeneratedMessage.FieldAccessorTable userProfileAccessorTable;
    public static final Descriptors.Descriptor emptyMessageDescriptor;
    public static final GeneratedMessage.FieldAccessorTable emptyMessageAccessorTable;
    public static final Descriptors.Descriptor emptyResponseDescriptor;
    public static final GeneratedMessage.FieldAccessorTable emptyResponseAccessorTable;

    private ProtocolDescriptors() {
    }

    /**
     * Builds one field entry; every field produced here is labelled optional, and typeName is
     * given only for message-typed fields.
     */
    private static FieldDescriptorProto field(String name, int number, FieldDescriptorProto.Type type, String typeName) {
        FieldDescriptorProto.Builder b = FieldDescriptorProto.newBuilder().setName(name).setNumber(number)
                .setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL).setType(type);
        if (typeName != null) {
            // A leading dot makes the name fully qualified, so "KeyValue" becomes
            // ".com.calrovia.ble.protocol.KeyValue" and resolves within this same file.
            b.setTypeName(".com.calrovia.ble.protocol." + typeName);
        }
        return b.build();
    }

    static {
        // The package set here must match the prefix used in field(); otherwise message-typed
        // fields would not resolve and buildFrom would throw.
        FileDescriptorProto.Builder file = FileDescriptorProto.newBuilder().setName("com/calrovia/ble/protocol/protocol.proto").setPackage("com.calrovia.ble.protocol");
        file.addMessageType(DescriptorProto.newBuilder().setName("KeyValue")
                .addField(field("key", 1, FieldDescriptorProto.Type.TYPE_INT32, null))
                .addField(field("value", 2, FieldDescriptorProto.Type.TYPE_BYTES, null)).build());
        // The DataPacket header refers to EmptyResponse, which is declared further down;
        // references inside one file resolve regardless of declaration order.
        file.addMessageType(DescriptorProto.newBuilder().setName("DataPacket")
                .addField(field("header", 1, FieldDescriptorProto.Type.TYPE_MESSAGE, "EmptyResponse"))
                .addField(field("payload", 2, FieldDescriptorProto.Type.TYPE_BYTES, null))
                .addField(field("sequence", 3, FieldDescriptorProto.Type.TYPE_INT32, null)).build());
        file.addMessageType(DescriptorProto.newBuilder().setName("DeviceMessage")
                .addField(field("info", 1, FieldDescriptorProto.Type.TYPE_MESSAGE, "KeyValue"))
                .addField(field("data", 2, FieldDescriptorProto.Type.TYPE_BYTES, null)).build());
        file.addMessageType(DescriptorProto.newBuilder().setName("DeviceStatus")
                .addField(field("profile", 1, FieldDescriptorProto.Type.TYPE_MESSAGE, "KeyValue"))
                .addField(field("payload", 2, FieldDescriptorProto.Type.TYPE_BYTES, null)).build());
        file.addMessageType(DescriptorProto.newBuilder().setName("MeasurementPacket")
                .addField(field("header", 1, FieldDescriptorProto.Type.TYPE_MESSAGE, "EmptyMessage"))
                .addField(field("payload", 2, FieldDescriptorProto.Type.TYPE_BYTES, null))
                .addField(field("count", 3, FieldDescriptorProto.Type.TYPE_INT32, null)).build());
        // UserProfile's field numbers run from 1 to 6 and then from 11 to 17; numbers 7 to 10 are
        // not used here.
        file.addMessageType(DescriptorProto.newBuilder().setName("UserProfile")
                .addField(field("profile", 1, FieldDescriptorProto.Type.TYPE_MESSAGE, "KeyValue"))
                .addField(field("field_two", 2, FieldDescriptorProto.Type.TYPE_INT32, null))
                .addField(field("field_three", 3, FieldDescriptorProto.Type.TYPE_INT32, null))
                .addField(field("field_four", 4, FieldDescriptorProto.Type.TYPE_INT32, null))
                .addField(field("field_five", 5, FieldDescriptorProto.Type.TYPE_INT32, null))
                .addField(field("field_six", 6, FieldDescriptorProto.Type.TYPE_INT32, null))
                .addField(field("field_eleven", 11, FieldDescriptorProto.Type.TYPE_STRING, null))
                .addField(field("field_twelve", 12, FieldDescriptorProto.Type.TYPE_INT32, null))
                .addField(field("field_thirteen", 13, FieldDescriptorProto.Type.TYPE_STRING, null))
                .addField(field("field_fourteen", 14, FieldDescriptorProto.Type.TYPE_STRING, null))
                .addField(field("field_fifteen", 15, FieldDescriptorProto.Type.TYPE_INT32, null))
                .addField(field("field_sixteen", 16, FieldDescriptorProto.Type.TYPE_INT32, null))
                .addField(field("field_seventeen", 17, FieldDescriptorProto.Type.TYPE_STRING, null)).build());
        // The two empty types are added last, so their indices below are 6 and 7.
        file.addMessageType(DescriptorProto.newBuilder().setName("EmptyMessage").build());
        file.addMessageType(DescriptorProto.newBuilder().setName("EmptyResponse").build());
        try {
            // An empty dependency array is enough because every type referenced is defined in this
            // file.
            FILE = Descriptors.FileDescriptor.buildFrom(file.build(), new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            // A validation failure becomes an unchecked exception in the static initializer, so
            // the class fails to load and later uses of it fail too.
            throw new IllegalStateException(e);
        }
        // Indices follow the addMessageType order above, from 0 for KeyValue to 7 for
        // EmptyResponse; reordering the additions means changing these indices.
        keyValueDescriptor = FILE.getMessageTypes().get(0);
        // Names are the camel-case forms used by the accessor methods, for example "Key" for
        // getKey, setKey and hasKey, and they follow the descriptor's field order.
        keyValueAccessorTable = new GeneratedMessage.FieldAccessorTable(keyValueDescriptor, new String[]{"Key", "Value"});
        dataPacketDescriptor = FILE.getMessageTypes().get(1);
        dataPacketAccessorTable = new GeneratedMessage.FieldAccessorTable(dataPacketDescriptor, new String[]{"Header", "Payload", "Sequence"});
        deviceMessageDescriptor = FILE.getMessageTypes().get(2);
        deviceMessageAccessorTable = new GeneratedMessage.FieldAccessorTable(deviceMessageDescriptor, new String[]{"Info", "Data"});
        deviceStatusDescriptor = FILE.getMessageTypes().get(3);
        deviceStatusAccessorTable = new GeneratedMessage.FieldAccessorTable(deviceStatusDescriptor, new String[]{"Profile", "Payload"});
        measurementPacketDescriptor = FILE.getMessageTypes().get(4);
        measurementPacketAccessorTable = new GeneratedMessage.FieldAccessorTable(measurementPacketDescriptor, new String[]{"Header", "Payload", "Count"});
        userProfileDescriptor = FILE.getMessageTypes().get(5);
        // Thirteen names for thirteen fields, in descriptor order; "FieldEleven" pairs with field
        // number 11, and so on.
        userProfileAccessorTable = new GeneratedMessage.FieldAccessorTable(userProfileDescriptor, new String[]{"Profile", "FieldTwo", "FieldThree", "FieldFour", "FieldFive", "FieldSix", "FieldEleven", "FieldTwelve", "FieldThirteen", "FieldFourteen", "FieldFifteen", "FieldSixteen", "FieldSeventeen"});
        emptyMessageDescriptor = FILE.getMessageTypes().get(6);
        // The empty name arrays match the field-less EmptyMessage and EmptyResponse descriptors.
        emptyMessageAccessorTable = new GeneratedMessage.FieldAccessorTable(emptyMessageDescriptor, new String[]{});
        emptyResponseDescriptor = FILE.getMessageTypes().get(7);
        emptyResponseAccessorTable = new GeneratedMessage.FieldAccessorTable(emptyResponseDescriptor, new String[]{});
    }
}
