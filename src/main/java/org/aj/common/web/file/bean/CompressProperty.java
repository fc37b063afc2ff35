/*
 * Holds one rule's image compression settings, which FileUploadBaseServiceImpl.validateFileByPath
 * reads after its size, type and suffix checks; compression happens only when the upload is larger
 * than compressThreshold.
 */
package org.aj.common.web.file.bean;

public class CompressProperty {
    /** 压缩阈值 为null 则不开启自动压缩 */
    private Long compressThreshold;
    /** 压缩后的大小*/
    private Long compressAfterSize;
    /** 压缩宽度像素值*/
    private Integer compressAfterMaxPixel=1024;
    /** 压缩后的文件后缀*/
    private String compressAfterSuffix;


    public Long getCompressThreshold() {
        return compressThreshold;
    }

    public void setCompressThreshold(Long compressThreshold) {
        this.compressThreshold = compressThreshold;
    }

    public Long getCompressAfterSize() {
        return compressAfterSize;
    }

    public void setCompressAfterSize(Long compressAfterSize) {
        this.compressAfterSize = compressAfterSize;
    }

    /**
     * The starting pixel limit is 1024 unless set, and the compression loop halves it after each
     * pass: 1024, then 512, then 256.
     */
    public Integer getCompressAfterMaxPixel() {
        return compressAfterMaxPixel;
    }

    public void setCompressAfterMaxPixel(Integer compressAfterMaxPixel) {
        this.compressAfterMaxPixel = compressAfterMaxPixel;
    }

    /**
     * When blank, the compressed file keeps its original suffix; otherwise the file name and
     * content type are changed to match.
     */
    public String getCompressAfterSuffix() {
        return compressAfterSuffix;
    }

    public void setCompressAfterSuffix(String compressAfterSuffix) {
        this.compressAfterSuffix = compressAfterSuffix;
    }
}
