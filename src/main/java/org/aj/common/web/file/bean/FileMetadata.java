/*
 * Carries one upload's bytes and naming options into FileUploadBaseServiceImpl.distributeUpload.
 * It is built either by uploadFile from a FileVo or by a caller directly, and the fluent setters
 * return this for chaining. The object is mutable: validation replaces the bytes and, after
 * compression, may rewrite the file name and content type.
 */
package org.aj.common.web.file.bean;

import javax.validation.constraints.NotBlank;

public class FileMetadata {
    /** 上传的子文件夹相对路径 例如office/account**/
    String subFolderPath;
    /** 文件名必填 例如"pic.png"*/
    @NotBlank(message = "请传入文件名称")
    String fileName;
    /** 默认false 生成随机文件名称 true 生成一个随机文件夹目录并保留传入的文件名称*/
    Boolean needKeepOriginalName;
    /** 覆盖原文件用的相对路径*/
    String beforeRelativePath;
    /** 文件字节数 必填 例如 org.springframework.util.StreamUtils.copyToByteArray(in); **/
    byte[] bytes;
    /** 例如image/png**/
    String contentType;


    public String getSubFolderPath() {
        return subFolderPath;
    }

    /**
     * Must be non-blank and also serves as the rule lookup key. It may have up to three
     * slash-separated segments, each at least three characters of letters, digits, dots or
     * hyphens, starting and ending with a letter or digit.
     */
    public FileMetadata setSubFolderPath(String subFolderPath) {
        this.subFolderPath = subFolderPath;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public FileMetadata setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public Boolean getNeedKeepOriginalName() {
        return needKeepOriginalName;
    }

    public FileMetadata setNeedKeepOriginalName(Boolean needKeepOriginalName) {
        this.needKeepOriginalName = needKeepOriginalName;
        return this;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public FileMetadata setBytes(byte[] bytes) {
        this.bytes = bytes;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    public FileMetadata setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public String getBeforeRelativePath() {
        return beforeRelativePath;
    }

    public FileMetadata setBeforeRelativePath(String beforeRelativePath) {
        this.beforeRelativePath = beforeRelativePath;
        return this;
    }
}
