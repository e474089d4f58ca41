/*
 * Holds a protobuf message with a nested KeyValue in profile (field 1) and a byte payload (field
 * 2), and converts it to and from the wire format. The stream constructor parses tags into the
 * fields and sets presence bits. writeTo and getSerializedSize then consult those bits, so only
 * present fields are written, followed by unknown fields kept from parsing. The message counts as
 * initialised only when profile is present and is itself initialised. That result and the
 * serialized size are cached after they are first computed.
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

public final class DeviceStatus extends GeneratedMessage implements HeaderOrBuilder {
	public static final int HEADER_FIELD_NUMBER = 1;
	public static final int PAYLOAD_FIELD_NUMBER = 2;
	public static Parser<DeviceStatus> PARSER = new DeviceStatusParser();
	private static final DeviceStatus DEFAULT_INSTANCE = new DeviceStatus(true);
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;
	// Presence bits of the optional fields
	int bitField;
	/**
	 * Bit 2 of bitField marks payload present and bit 1 marks profile; while a bit is clear, the
	 * field keeps its initFields default.
	 */
	ByteString payload;
	KeyValue profile;
	private final UnknownFieldSet unknownFields;

	static {
		DEFAULT_INSTANCE.initFields();
	}

	public static DeviceStatus getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static DeviceStatusBuilder newBuilderFrom(DeviceStatus prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	public static DeviceStatusBuilder newBuilder() {
		return DeviceStatusBuilder.create();
	}

	private void initFields() {
		this.profile = KeyValue.getDefaultInstance();
		this.payload = ByteString.EMPTY;
	}

	public boolean hasProfile() {
		return (this.bitField & 1) == 1;
	}

	public KeyValue getProfile() {
		return this.profile;
	}

	public boolean hasPayload() {
		return (this.bitField & 2) == 2;
	}

	public ByteString getPayload() {
		return this.payload;
	}

	/**
	 * A missing profile fails at once; otherwise the nested KeyValue's own check decides. Payload
	 * is optional and is not checked.
	 */
	public final boolean isInitialized() {
		boolean z = true;
		byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized != (byte) -1) {
			if (isInitialized != 1) {
				z = false;
			}
			return z;
		} else if (!hasProfile()) {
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
	 * Tag 10 is field 1 length-delimited and tag 18 is field 2 length-delimited. Every other
	 * nonzero tag goes to unknownFields, and a false return from parseUnknownField stops the loop
	 * just as tag 0 does.
	 */
	DeviceStatus(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		KeyValueBuilder subBuilder;
		initFields();
		UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				int tag = input.readTag();
				if (tag == 0) {
					done = true;
				} else if (tag == 10) {
					subBuilder = null;
					// A repeated field 1 is merged into the earlier profile through a builder
					// instead of overwriting it.
					if ((this.bitField & 1) == 1) {
						subBuilder = this.profile.toBuilder();
					}
					this.profile = (KeyValue) input.readMessage(KeyValue.PARSER, extensionRegistry);
					if (subBuilder != null) {
						subBuilder.mergeFrom(this.profile);
						this.profile = subBuilder.buildPartial();
					}
					this.bitField |= 1;
				} else if (tag == 18) {
					this.bitField |= 2;
					this.payload = input.readBytes();
				} else if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
					done = true;
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// The partially parsed message travels with the exception.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e2) {
			throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Assigned in finally because the field is final and must be set on every path,
			// failures included.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	DeviceStatus(GeneratedMessage.Builder<?> builder) {
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}

	private DeviceStatus(boolean noInit) {
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	/**
	 * Computing the size first caches the nested message length needed for its prefix.
	 */
	public void writeTo(CodedOutputStream output) throws IOException {
		getSerializedSize();
		if ((this.bitField & 1) == 1) {
			output.writeMessage(1, this.profile);
		}
		if ((this.bitField & 2) == 2) {
			output.writeBytes(2, this.payload);
		}
		getUnknownFields().writeTo(output);
	}

	/**
	 * Example: a profile whose own size is 4 costs 1 tag + 1 length + 4 = 6 bytes. An empty
	 * payload whose bit is set still costs 2 bytes.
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
			size += CodedOutputStream.computeBytesSize(2, this.payload);
		}
		size += getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = size;
		return size;
	}

	public Parser<DeviceStatus> getParserForType() {
		return PARSER;
	}

	public DeviceStatusBuilder newBuilderForType() {
		return newBuilder();
	}

	public DeviceStatusBuilder toBuilder() {
		return newBuilderFrom(this);
	}

	protected DeviceStatusBuilder newBuilderForType(BuilderParent parent) {
		return new DeviceStatusBuilder(parent);
	}

	public DeviceStatus getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	protected FieldAccessorTable internalGetFieldAccessorTable() {
		return ProtocolDescriptors.deviceStatusAccessorTable.ensureFieldAccessorsInitialized(DeviceStatus.class,
				DeviceStatusBuilder.class);
	}

	protected Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
	}

}
