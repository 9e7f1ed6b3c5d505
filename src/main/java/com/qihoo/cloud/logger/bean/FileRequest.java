/*
 * Carries one upload: the payload as a File or as raw bytes, plus a uniqid and a module name, with
 * isValid deciding whether the request is complete enough to send.
 */
package com.qihoo.cloud.logger.bean;

import android.text.TextUtils;

import java.io.File;

public class FileRequest {

    private byte[] fileData;
    private String uniqid;
    private String module;
    private File uploadFile;

    public byte[] getFileData() {
        return fileData;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public File getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(File uploadFile) {
        this.uploadFile = uploadFile;
    }

    public boolean isValid() {
        // True when at least one payload is set and uniqid is non-empty; module is not checked, so
        // bytes with uniqid "" give false, and a file with uniqid "a1" gives true even with a null
        // module.
        return (uploadFile != null || fileData != null) && !TextUtils.isEmpty(uniqid);
    }

}
