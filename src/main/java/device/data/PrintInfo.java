/*
 * Describes one print job as a mutable bean of counters, page size, file name, timing and status
 * fields, each with a one-line getter and setter that store values unchanged.
 */
package device.data;

import java.util.Date;

public class PrintInfo {
    private int pageCount;     // 打印页数
    private int totalPages;    // 总页数
    private int copies;        // 份数
    private long duration;     // 耗时
    private int height;        // 高
    private int width;         // 宽
    private String fileName;   // 文件名
    /**
     * A fresh object reports -1 here until setPrintState is called.
     */
    private int printState = -1;// 打印状态
    /**
     * Starts with the not-printed text. setPrintState doesn't touch this field, so callers must
     * update both fields to keep them in step.
     */
    private String statusText = "未打印"; // 状态文字
    private Date printTime;    // 打印时间
    /**
     * Kept separately from printState; it defaults to zero, and no code links the two.
     */
    private int printerStatus; // 打印机状态码

    // Getter
    public int getPrinterStatus() { return printerStatus; }
    public int getPageCount() { return pageCount; }
    public int getTotalPages() { return totalPages; }
    public int getCopies() { return copies; }
    public long getDuration() { return duration; }
    public int getHeight() { return height; }
    public int getWidth() { return width; }
    public String getFileName() { return fileName; }
    public int getPrintState() { return printState; }
    public String getStatusText() { return statusText; }
    public Date getPrintTime() { return printTime; }

    // Setter
    public void setPrinterStatus(int printerStatus) { this.printerStatus = printerStatus; }
    public void setPageCount(int pageCount) { this.pageCount = pageCount; }
    /**
     * totalPages isn't checked against pageCount, so pageCount can end up larger than totalPages.
     */
    public void setTotalPages(int totalPages) { this.totalPages = totalPages; }
    public void setCopies(int copies) { this.copies = copies; }
    public void setDuration(long duration) { this.duration = duration; }
    public void setHeight(int height) { this.height = height; }
    public void setWidth(int width) { this.width = width; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setPrintState(int printState) { this.printState = printState; }
    public void setStatusText(String statusText) { this.statusText = statusText; }
    public void setPrintTime(Date printTime) { this.printTime = printTime; }
}
