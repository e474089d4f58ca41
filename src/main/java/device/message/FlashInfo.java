/*
 * Describes a block of flash by its start and end addresses and content, all as strings, plus a
 * FlashInfoType. The setters store values unchecked and there are no getters, so toString is the
 * only reader.
 */
package device.message;

import constant.FlashInfoType;

public class FlashInfo {
    /**
     * 起始地址
     */
    private String startAddress;
    /**
     * 终止地址
     */
    private String endAddress;
    /**
     * 内容
     */
    private String content;
    /**
     * 类型
     */
    private FlashInfoType type;

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setType(FlashInfoType type) {
        this.type = type;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Logged under the label FlashDataMessage rather than the class name.
        return "FlashDataMessage [startAddress=" + startAddress + ", endAddress=" + endAddress + ", content=" + content + ", type=" + type + "]";
    }

}
