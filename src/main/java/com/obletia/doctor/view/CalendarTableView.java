/*
 * Draws a weekly schedule grid of eight equal columns: a header row of date and weekday labels,
 * then one body row per entry in infos, whose first column shows that info text and whose other
 * seven cells show the icon where their status is "1". setData supplies the three parallel lists
 * and sets the row count. The status of body row r, column c is statusGrid[r-1][c-1]. selectedRow
 * and selectedCol, set by selectCell or setSelectionByDate, mark one body cell that onDraw fills
 * and stamps with the icon, with 0 meaning none. selectCell also reports the row's info to the
 * listener.
 */
package com.obletia.doctor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obletia.doctor.R;
import com.obletia.doctor.utils.DensityUtils;
import com.obletia.doctor.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class CalendarTableView extends View {

    private int viewWidth;
    /**
     * Pixel height of the whole grid, cellHeight times rowCount; setData and measureCells keep it
     * in step, and the outer border uses it.
     */
    private int gridHeight;
    /**
     * Width of each column; integer division drops the remainder, e.g. a 1080 px or a 1083 px view
     * both give 135 px columns.
     */
    private int columnWidth;
    private static final int COLUMN_COUNT = 8;
    /**
     * Per instance, so setData on one view changes only the row count that view draws.
     */
    private int rowCount = 3;
    /**
     * Field initializers run after the View super constructor, so getContext() is already set when
     * these colors and the icon are read.
     */
    private int themeColor = ContextCompat.getColor(getContext(), R.color.ky_theme_color);
    private int lightColor = ContextCompat.getColor(getContext(), R.color.ky_color_ddf6f3);
    private int cellColor = Color.parseColor("#ffffff");
    private int redColor = Color.parseColor("#FF0000");
    /**
     * Given in dp and turned into pixels in the constructor; at density 2.0 a cell is 800 px high.
     */
    private int cellHeight = 400;

    private String[] weekdayLabels = { "一", "二", "三", "四", "五", "六", "日" }; // 周一到周日
    private List<String> dates = new ArrayList<>(); // 日期
    private List<String> infos = new ArrayList<>(); // 信息
    private List<List<String>> statusGrid = new ArrayList<>(); // "1"绘制图标，"2"、"3"可选中
    // 一行为一个数组，对应每个单元格的状态
    private boolean hasSelection = false; // 是否有选定的单元格
    /**
     * Grid coordinates that count the header row and info column, so body cells start at 1; 0 in
     * either means no cell is drawn as selected.
     */
    private int selectedRow;
    private int selectedCol;
    /**
     * Position of the last ACTION_DOWN in view pixels, truncated to int.
     */
    private int touchX = 0, touchY = 0;

    private Paint paint;
    private Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_0001);
    private DisplayMetrics displayMetrics;
    private float weekdayTextSize;
    private float infoTextSize;

    private OnCellSelectedListener listener;

    public CalendarTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rounded so that row positions and the divisions in handleCellClick stay integral.
        cellHeight = Math.round(DensityUtils.dp2pxFloat(getContext(), cellHeight));
        paint = new Paint();
        displayMetrics = getResources().getDisplayMetrics();
        weekdayTextSize = DensityUtils.dp2px(getContext(), 14F);
        infoTextSize = DensityUtils.dp2px(getContext(), 12F);
    }


    /**
     * Maps a pixel point to a cell by integer division, e.g. with 800 px cells and 135 px columns
     * the point (300, 1000) is row 1, column 2, whose status is statusGrid[0][1]. The header row
     * and info column are ignored, and only status "2" or "3" reaches selectCell.
     */
    private void handleCellClick(int x, int y) {
        int selectedRow = y / cellHeight;
        int selectedCol = x / columnWidth;

        // 判断点击的单元格是第一行或者第一列
        if (selectedRow == 0 || selectedCol == 0)
            return;

        String type = statusGrid.get(selectedRow - 1).get(selectedCol - 1);
        // 判断点击的单元格类型是否为"2"或"3"
        if(TextUtils.equals(type, "2") || TextUtils.equals(type, "3")){
            selectCell(selectedRow, selectedCol);
        }

    }

    /**
     * Reads the current width on every draw, so a resize changes columnWidth without a size-change
     * callback.
     */
    private void measureCells() {
        viewWidth = getWidth();
        gridHeight = cellHeight * rowCount;
        columnWidth = viewWidth / COLUMN_COUNT;
    }


    private void selectCell(int row, int col) {
        selectedRow = row;
        selectedCol = col;

        // Row counts the header, so its info is at index row - 1; the listener gets that info with
        // the same row and column.
        String info = infos.get(selectedRow - 1);
        if(listener != null){
            listener.onCellSelected(info, selectedRow, selectedCol);
        }
        invalidate(); // 重新绘制以更新视图
    }

    /**
     * The lists are kept by reference. rowCount is one header row plus one per info, e.g. four
     * infos give five rows, a 4000 px grid at 800 px cells; statusGrid needs at least as many rows
     * as infos.
     */
    public void setData(List<String> dates, List<String> infos, List<List<String>> statusGrid) {
        LogUtils2.log("setDataList");
        this.dates = dates;
        this.infos = infos;
        this.statusGrid = statusGrid;
        rowCount = infos.size() + 1;
        gridHeight = cellHeight * rowCount;
        invalidate(); // 刷新视图
    }

    /**
     * Selection is kept only when currentDate occurs in the dates argument, not the stored list;
     * otherwise it resets to 0, 0, which onDraw treats as none. row and col are used as given and
     * the listener is not called.
     */
    public void setSelectionByDate(List<List<String>> statusGrid, int row, int col, String currentDate, List<String> dates){
        this.statusGrid = statusGrid;
        hasSelection = false;
        for(String date : dates){
            if(TextUtils.equals(date, currentDate)){
                hasSelection = true;
            }
        }
        if(hasSelection){
            selectedCol = col;
            selectedRow = row;
        }else{
            selectedCol = 0;
            selectedRow = 0;
        }
        invalidate();
    }
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        measureCells();
        // line is always row + 1, so cellHeight * (line - 1) is the top of the current row and
        // cellHeight * line its bottom.
        int line = 1;
        for (int row = 0; row < rowCount; row++) {
            paint.setColor(themeColor);
            paint.setStrokeWidth(5);
            canvas.drawLine(0, cellHeight * row, viewWidth, cellHeight * row, paint);
            if(row == 0){
                // 绘制第一行
                for (int col = 0; col < COLUMN_COUNT; col++) {

                    paint.setColor(themeColor);
                    paint.setStrokeWidth(4);
                    canvas.drawLine(columnWidth * col, 0, columnWidth * col, cellHeight, paint);
                    // 填充浅色背景
                    paint.setColor(lightColor);
                    canvas.drawRect(columnWidth * col, 0, columnWidth * col + columnWidth, cellHeight, paint);


                    if (col == 0) {
                        // 绘制第一列，填充文字
                        paint.setTextSize(40);
                        paint.setColor(themeColor);
                        String newRow1 = "排班";
                        int textWidth1 = (int) paint.measureText(newRow1);
                        int xPosition1 = (columnWidth - textWidth1) / 2;
                        // The corner labels sit on baselines at half and five-sixths of the cell,
                        // e.g. 400 and 666 px for an 800 px cell.
                        int yPosition1 = cellHeight / 2;
                        canvas.drawText(newRow1, xPosition1, yPosition1, paint);

                        String newRow2 = "信息";
                        int textWidth2 = (int) paint.measureText(newRow2);
                        int xPosition2 = (columnWidth  - textWidth2) / 2;
                        int yPosition2 = yPosition1 + cellHeight / 3;
                        canvas.drawText(newRow2, xPosition2, yPosition2, paint);
                    } else {
                        // 绘制第一行，填充文字，先绘制星期，间距是cellHeight / 3，然后再绘制日期
                        String weekday = weekdayLabels[col - 1];
                        int textWidth = (int) paint.measureText(weekday);
                        int xPosition = columnWidth * col + (columnWidth - textWidth) / 2;
                        int yPosition = cellHeight / 2;
                        paint.setColor(themeColor);
                        paint.setTextSize(weekdayTextSize);
                        // The weekday baseline is a third of a cell below the mid-cell date
                        // baseline, so the date shows above the weekday.
                        canvas.drawText(weekday, xPosition, yPosition + cellHeight / 3, paint);

                        paint.setTextSize(weekdayTextSize);
                        // An empty date list makes onDraw return here, after the first weekday
                        // label, so no later header cell, body row or outer border is drawn.
                        if(dates.size() < 1){
                            return;
                        }
                        // Indexed by column - 1, so seven dates are needed once the list is
                        // non-empty.
                        String date = dates.get(col - 1);
                        int textWidth2 = (int) paint.measureText(date);
                        int xPosition2 = columnWidth * col + (columnWidth - textWidth2) / 2;
                        canvas.drawText(date, xPosition2, yPosition, paint);
                    }
                }
            }else{
                // 绘制从第二行开始
                for (int col = 0; col < COLUMN_COUNT; col++) {
                    paint.setColor(themeColor);
                    paint.setStrokeWidth(4);
                    canvas.drawLine(columnWidth * col, cellHeight * (line - 1), columnWidth * col, cellHeight * line, paint);

                    // 选中的单元格填充白色背景并绘制图标
                    if(selectedRow != 0 && selectedCol != 0 && row == selectedRow && col == selectedCol){

                        paint.setColor(cellColor);

                        canvas.drawRect(columnWidth * col, cellHeight * (line - 1), columnWidth * col + columnWidth, cellHeight * line, paint);
                        // The x term reduces to columnWidth / 5 past the column's left edge and
                        // the y term to (cellHeight - icon height) / 2 below the row top.
                        canvas.drawBitmap(icon, columnWidth * col + (columnWidth * col + columnWidth - columnWidth * col) / 5, cellHeight * (line - 1) + (cellHeight * line - cellHeight * (line - 1) - icon.getHeight()) / 2, paint);
                    }else{
                        paint.setColor(cellColor);
                        canvas.drawRect(columnWidth * col, cellHeight * (line - 1), columnWidth * col + columnWidth, cellHeight * line, paint);
                        // 绘制内容，根据不同的类型绘制不同的内容
                        if (col != 0) {

                            // Status "1" gets the centred icon; any other value draws empty text,
                            // leaving the white cell blank.
                            String type = statusGrid.get(row -1).get(col - 1);

                            if(TextUtils.equals(type, "1")){
                                canvas.drawBitmap(icon, columnWidth * col + (columnWidth - icon.getWidth()) / 2, cellHeight * (line - 1) + (cellHeight * line - cellHeight * (line - 1) - icon.getHeight()) / 2, paint);
                            }else{
                                canvas.drawText("", columnWidth * col + (columnWidth * col + columnWidth - columnWidth * col) / 5, cellHeight * (line - 1) + (cellHeight * line - cellHeight * (line - 1)) / 2 + 13, paint);
                            }

                        }
                    }

                }

                paint.setTextSize(infoTextSize);
                paint.setColor(themeColor);
                // 绘制第一列，显示infos中的内容
                String info = infos.get(row - 1);
                int textWidth = (int) paint.measureText(info);
                int xPosition = (columnWidth- textWidth) / 2;
                // Ascent is negative, so subtracting half of ascent plus descent centres the text;
                // e.g. ascent -28 and descent 8 put the baseline 10 px below mid-cell.
                float yPosition = (int) (cellHeight /2 - ((paint.ascent() + paint.descent()) / 2)) + cellHeight * row;
                canvas.drawText(info, xPosition, yPosition, paint);
            }

            line++;
        }

        // 绘制整个表格的外边框
        paint.setColor(themeColor);
        paint.setStrokeWidth(4);
        canvas.drawLine(0, 0, viewWidth, 0, paint); // 上边框
        canvas.drawLine(0, 0, 0, gridHeight, paint); // 左边框
        canvas.drawLine(viewWidth, 0, viewWidth, gridHeight, paint); // 右边框
        canvas.drawLine(0, gridHeight, viewWidth, gridHeight, paint); // 下边框

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY and UNSPECIFIED keep the spec's size; only AT_MOST is replaced.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // AT_MOST sizes are 30 dp high and 300 dp wide.
        if(heightMode == MeasureSpec.AT_MOST) {
            height = (int) (30 * displayMetrics.density);
        }

        if(widthMode == MeasureSpec.AT_MOST) {
            width = (int) (300 * displayMetrics.density);
        }
        setMeasuredDimension(width,height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is recorded; returning true for every event keeps the rest of the
        // gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return true;
    }

    /**
     * Replaces only the header dates; rowCount and the other lists stay as they are.
     */
    public void setDateList(List<String> dateList) {
        this.dates = dateList;
        invalidate();
    }


    /**
     * Coordinates are 1 for the first body row and the first date column.
     */
    public interface OnCellSelectedListener {
        void onCellSelected(String info, int selectedRow, int selectedCol);
    }


    /**
     * Takes the cell listener, so it overloads View's method rather than overriding it; only one
     * listener is kept.
     */
    public void setOnClickListener(OnCellSelectedListener onCellSelectedListener) {
        listener = onCellSelectedListener;
    }

}
