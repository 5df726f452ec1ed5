package com.melronor.mforce.model;

/**
 * A document attached to a task, as the task details list it.
 */
public class Attachments {
    String DocType;
    String FileName;
    String FilePath;

    public String getDocType() {
        return DocType;
    }

    public String getFileName() {
        return FileName;
    }

    public String getFilePath() {
        return FilePath;
    }
}
