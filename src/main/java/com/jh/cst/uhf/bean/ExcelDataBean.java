/*
 * Describes one asset record as a spreadsheet row. Each data field carries an ExcelContent title
 * and a position from 0 to 8, and the class carries ExcelSheet naming its sheet. Two private
 * methods are each tagged with the title of the column they style: one styles the heading of 标签编号
 * and one styles the content of 资产名称. Each method builds a jxl WritableCellFormat when called. The
 * content-style method reads and advances a static counter shared by all instances, so the shading
 * it gives depends on how many calls came before it across the whole process.
 */
package com.jh.cst.uhf.bean;

import com.jh.cst.uhf.annotations.ExcelContent;
import com.jh.cst.uhf.annotations.ExcelContentCellFormat;
import com.jh.cst.uhf.annotations.ExcelSheet;
import com.jh.cst.uhf.annotations.ExcelTitleCellFormat;

import java.io.Serializable;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

/**
 * Excel写入数据bean注解方式
 */

@ExcelSheet(sheetName = "Sheet1")
public class ExcelDataBean implements Serializable {
    //分别定义颜色标记
    private static int nameFlag = 0;
    private static int f2flag = 0;
    private static int f3flag = 0;
    private static int f4flag = 0;
    private static int f5flag = 0;
    private static int f6flag = 0;


    /**
     * The index values run from 0 to 8 across the nine fields. The cell-format annotations below
     * refer to columns by these exact titleName strings.
     */
    @ExcelContent(titleName = "资产编号", index = 0)
    private String assetNumber;

    @ExcelContent(titleName = "标签编号", index = 1)
    private String EPC;

    @ExcelContent(titleName = "资产分类", index = 2)
    private String assetClassification;

    @ExcelContent(titleName = "资产名称", index = 3)
    private String assetName;

    @ExcelContent(titleName = "使用公司", index = 4)
    private String assetCompany;

    @ExcelContent(titleName = "使用人员", index = 5)
    private String assetUser;

    @ExcelContent(titleName = "使用部门", index = 6)
    private String assetUserDepartment;

    @ExcelContent(titleName = "存放地点", index = 7)
    private String assetStorageLocation;

    /**
     * This is the only column that is not a String; it holds a boolean.
     */
    @ExcelContent(titleName = "状态", index = 8)
    private boolean state;


    /**
     * The title 标签编号 ties this heading style to the EPC field at index 1.
     */
    @ExcelTitleCellFormat(titleName = "标签编号")
    private static WritableCellFormat getTitleFormat() {
        // A new format is built on every call, so no caller shares a format object with another.
        WritableCellFormat format = new WritableCellFormat();
        try {
            //单元格的边框
            format.setBorder(Border.BOTTOM, BorderLineStyle.THIN, Colour.RED);
            //单元格内容的对齐方式
            format.setAlignment(Alignment.CENTRE);
            //字体垂直对齐方式
            format.setVerticalAlignment(VerticalAlignment.CENTRE);
            //否自动换行
            format.setWrap(false);
            //设置单元格内容的字体样式
            WritableFont font = new WritableFont(WritableFont.ARIAL);
            font.setColour(Colour.BLUE2);//字体颜色2
            font.setBoldStyle(WritableFont.BOLD);//粗体
            font.setUnderlineStyle(UnderlineStyle.SINGLE);//下划线样式
            font.setPointSize(20);
            format.setFont(font);
        } catch (WriteException e) {
            // If a setter throws, the trace is printed and the partly configured format is still
            // returned.
            e.printStackTrace();
        }
        return format;
    }

    /**
     * The title 资产名称 ties this content style to the assetName field at index 3.
     */
    @ExcelContentCellFormat(titleName = "资产名称")
    private WritableCellFormat nameCellFormat() {
        // Starts as null, so null is returned only if the constructor throws before the
        // assignment.
        WritableCellFormat format = null;
        try {
            format = new WritableCellFormat();
            //通过flag标记的奇偶判断，实现奇数偶数行背景色不同的效果
            if ((nameFlag & 1) != 0) {
                format.setBackground(Colour.GRAY_25);
            }
            // The counter is static, so every instance advances it and nothing in the shown code
            // resets it. Shading follows the call count, not the row number, and if setBackground
            // throws, this increment is skipped for that call.
            nameFlag++;
        } catch (WriteException e) {
            e.printStackTrace();
        }
        return format;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getEPC() {
        return EPC;
    }

    public void setEPC(String EPC) {
        this.EPC = EPC;
    }

    public String getAssetClassification() {
        return assetClassification;
    }

    public void setAssetClassification(String assetClassification) {
        this.assetClassification = assetClassification;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetUser() {
        return assetUser;
    }

    public void setAssetUser(String assetUser) {
        this.assetUser = assetUser;
    }

    public String getAssetUserDepartment() {
        return assetUserDepartment;
    }

    public void setAssetUserDepartment(String assetUserDepartment) {
        this.assetUserDepartment = assetUserDepartment;
    }

    public String getAssetStorageLocation() {
        return assetStorageLocation;
    }

    public void setAssetStorageLocation(String assetStorageLocation) {
        this.assetStorageLocation = assetStorageLocation;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getAssetCompany() {
        return assetCompany;
    }

    public void setAssetCompany(String assetCompany) {
        this.assetCompany = assetCompany;
    }

    @Override
    public String toString() {
        return "ExcelDataBean{" +
                "assetNumber='" + assetNumber + '\'' +
                ", EPC='" + EPC + '\'' +
                ", assetClassification='" + assetClassification + '\'' +
                ", assetName='" + assetName + '\'' +
                ", assetCompany='" + assetCompany + '\'' +
                ", assetUser='" + assetUser + '\'' +
                ", assetUserDepartment='" + assetUserDepartment + '\'' +
                ", assetStorageLocation='" + assetStorageLocation + '\'' +
                ", state=" + state +
                '}';
    }
}
