/*
 * Describes one app's notification-push setting for the band and turns it into a command packet.
 * getData builds the packet from packageName, type and enable only, and returns null until a
 * non-empty name is set. appId, title and content appear only in the string forms, and encodedData
 * is just stored and returned.
 */
package com.calrovia.ble.bean;

import android.text.TextUtils;

import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.command.CommandEncoder;
import constant.AppMessageType;
import constant.DataType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class AppMessage extends DeviceMessage {
	    private int appId;
		/**
		 * the client application packetName
		 */
		private String packageName;
	    /**
	     * message title
	     */
	    private String title;
	    
	    /**
	     * message content info
	     */
	    private String content;
	    /**
	     * 应用类型
	     */
	    private AppMessageType type;
	    /**
	     * 是否开启该应用信息推送功能
	     */
	    private boolean enable;
	    
	    private boolean responseStatus;

	    /** The message as the band reads it (MessageFormatter.encode), kept for the band's attribute requests. */
	    private byte[] encodedData;
	    
	    
	    public AppMessage() {
	   
	} 
	 
	    public AppMessage(AppMessageType type) {
		super();
		this.type = type;
	}

		@Override
		public int getCmd()
		{
			return DataType.PUSH_APPID_MESSAGE.getCode();
		};
		
		@Override
		public byte[] getData()
		{
			// With no name, no packet is built and the caller gets null.
			if(TextUtils.isEmpty(packageName)){
				return null;
			}
			// The '\0' is added before conversion, so it is counted in the length byte and sent
			// with the name.
			byte[] packetNameData=ByteUtils.stringToBytes(packageName+String.valueOf('\0'));
			// Four fixed bytes plus the name: a name converting to 5 bytes gives a 9-byte buffer,
			// which the writes below fill exactly, so the copy keeps all of it.
			ByteBuffer byteBuffer=ByteBuffer.allocate(1+1+1+packetNameData.length+1).order(ByteOrder.BIG_ENDIAN);
			byteBuffer.put((byte) getCmd());
			// Type ALL sends 0xff in place of the enable flag and ignores enable; other types send
			// 1 or 0.
			byteBuffer.put(AppMessageType.ALL==type?(byte)0xff:(byte)(enable?1:0));
			byteBuffer.put((byte)CommandEncoder.toMessageType(type).getValue());
			// The length is a single byte, so names over 255 bytes wrap.
			byteBuffer.put((byte)packetNameData.length);
			byteBuffer.put(packetNameData);
			return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
		}	
	    
	    
		
		/**
		 * Log form with id, package, type and enabled state, leaving out title, content and
		 * responseStatus.
		 */
		public String describe() {	   
	        String sStatus = enable?"enable":"disable";
	         StringBuffer sbRet = new StringBuffer();
	         sbRet.append("{");
	         sbRet.append("id="+ appId);
	         sbRet.append(", packet="+ packageName);
	         sbRet.append(", type="+ type);
	         sbRet.append(", status="+ sStatus);
	         sbRet.append("}");
	        return sbRet.toString();
	    }
		
		public String toShortString(){
			
			return "AppMessage [packageName=" + packageName + ", title=" + title + ", type=" + type + "]";
			
		}
		public int getAppId() {
			return appId;
		}
		public String getContent() {
			return content;
		}
		
		public String getPackageName() {
			return packageName;
		}
		public String getTitle() {
			return title;
		}
		public AppMessageType getType() {
			return type;
		}
		public boolean isEnable() {
			return enable;
		}
		public boolean isResponseStatus() {
			return responseStatus;
		}
		public void setAppId(int appId) {
			this.appId = appId;
		}
		public void setContent(String content) {
			this.content = content;
		}
		
		public void setEnable(boolean enable) {
			this.enable = enable;
		}
		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setType(AppMessageType type) {
			this.type = type;
		}
		
		public void setResponseStatus(boolean responseStatus) {
			this.responseStatus = responseStatus;
		}

		public byte[] getEncodedData() {
			return encodedData;
		}

		public void setEncodedData(byte[] encodedData) {
			this.encodedData = encodedData;
		}
		@Override
		public String toString() {
			return "AppMessage [appId=" + appId + ", packageName="
					+ packageName + ", title=" + title + ", content=" + content
					+ ", type=" + type 
					+ ", enable=" + enable + ", responseStatus=" + responseStatus + "]";
		}
	
	 
}
