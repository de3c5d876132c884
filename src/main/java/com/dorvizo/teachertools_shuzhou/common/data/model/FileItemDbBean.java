package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * A row of file_list_table: a file chosen for upload and its upload state.
 */
public class FileItemDbBean {

    public String uri;
    public String installDate;
    public String time;
    public int fileType;
    public String className;
    public int isUpdate;
    public String filePath;
    public String teacherId;
    public int classId;
    public String classType;
    public String fileSizeShow;
    public String fileuploadType;
    public long fileSize;
    public long currUp;
    public String uploading;
}
