package com.jh.cst.uhf.bean;

/** One sheet file of the app's files folder. */
public class FileListModel {
    private String fileName;

    public FileListModel(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
