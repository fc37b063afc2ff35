/*
 * One upload rule, bound from configuration and matched to an upload's sub-folder path by
 * DefaultFileCheckServiceImpl, with a path of "*" acting as the fallback rule. validateFileByPath
 * skips any limit that is null or empty, so such a limit imposes no restriction.
 */
package org.aj.common.web.file.bean;

public class FileCheckRule {

    /**  上传的文件夹路径   * */
    private String path;
    /** 最大文件大小 单位byte */
    private Long fileMaxSize;
    /** 允许的文件类型 例如text/html,application/pdf,application/ms-doc等 */
    private String[] fileTypeArr;
    /** 允许的后缀名 */
    private String[] fileSuffixArr;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Compared against the raw byte count before any compression, so an oversized image is
     * rejected even if compression would shrink it.
     */
    public Long getFileMaxSize() {
        return fileMaxSize;
    }

    public void setFileMaxSize(Long fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }

    public String[] getFileTypeArr() {
        return fileTypeArr;
    }

    public void setFileTypeArr(String[] fileTypeArr) {
        this.fileTypeArr = fileTypeArr;
    }

    /** 压缩配置 为null 则不压缩 */
    private CompressProperty compressProperty;

    public String[] getFileSuffixArr() {
        return fileSuffixArr;
    }

    public void setFileSuffixArr(String[] fileSuffixArr) {
        this.fileSuffixArr = fileSuffixArr;
    }

    public CompressProperty getCompressProperty() {
        return compressProperty;
    }

    public void setCompressProperty(CompressProperty compressProperty) {
        this.compressProperty = compressProperty;
    }
}
