/*
 * Request body for a base64 upload, checked through the javax.validation annotations.
 * FileUploadBaseServiceImpl.uploadFile turns it into a FileMetadata, and type becomes the
 * sub-folder path. toString includes the whole base64 payload, while printButOnlyBase64Length
 * replaces the payload with its length so large uploads can be logged.
 */
package org.aj.common.web.file.bean;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

import org.apache.commons.lang3.StringUtils;

public class FileVo {
    /** 上传的文件的base64 长度约为原字节数的4/3 */
    @NotBlank(message = "请上传文件")
    String base64File;
    /** 上传的文件所属类别 此字段与文件的子文件夹绑定*/
    @NotBlank(message = "无type标识")
    String type;
    /** 文件名必填 例如pic.png*/
    @Size(min = 1,max = 64)
    @NotBlank(message = "请传入文件名称")
    String fileName;
    /** 默认false 生成随机文件名称 true 生成一个随机文件夹目录并保留传入的文件名称*/
    Boolean needKeepOriginalName;
    /** 覆盖原文件用的相对路径*/
    String beforeRelativePath;

    public String getBase64File() {
        return base64File;
    }

    public FileVo setBase64File(String base64File) {
        this.base64File = base64File;
        return this;
    }

    /**
     * Checked against the configured rules; an unknown type makes the upload fail with a
     * BusException.
     */
    public String getType() {
        return type;
    }

    public FileVo setType(String type) {
        this.type = type;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public FileVo setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public Boolean getNeedKeepOriginalName() {
        return needKeepOriginalName;
    }

    public FileVo setNeedKeepOriginalName(Boolean needKeepOriginalName) {
        this.needKeepOriginalName = needKeepOriginalName;
        return this;
    }

    /**
     * When non-blank, the upload overwrites this object instead of creating a new one; the value
     * must start with a bucket name and then lie inside the folder named by type.
     */
    public String getBeforeRelativePath() {
        return beforeRelativePath;
    }

    public FileVo setBeforeRelativePath(String beforeRelativePath) {
        this.beforeRelativePath = beforeRelativePath;
        return this;
    }

    @Override
    public String toString() {
        return "FileVo{" +
                "base64File='" + base64File + '\'' +
                ", type='" + type + '\'' +
                ", fileName='" + fileName + '\'' +
                ", needKeepOriginalName=" + needKeepOriginalName +
                ", beforeRelativePath='" + beforeRelativePath + '\'' +
                '}';
    }

    /**
     *  只打印base64长度
     */
    public String printButOnlyBase64Length(){
        // A blank or null payload reports length zero, so a missing file still prints; a
        // 4000-character string prints 4000, which is about 3000 decoded bytes.
        int base64Length = StringUtils.isBlank(base64File) ? 0 : base64File.length();
        return "FileVo{" +
                "base64FileLength='" + base64Length + '\'' +
                ", type='" + type + '\'' +
                ", fileName='" + fileName + '\'' +
                ", needKeepOriginalName=" + needKeepOriginalName +
                ", beforeRelativePath='" + beforeRelativePath + '\'' +
                '}';
    }
}
