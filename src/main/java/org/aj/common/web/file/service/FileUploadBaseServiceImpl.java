/*
 * Stores uploaded files in the distributed file store and deletes them again. uploadFile decodes a
 * base64 upload and builds a FileMetadata. distributeUpload then runs validateFileByPath, which
 * checks the sub-folder, applies the matching rule and compresses images if needed; only after
 * that does it choose an object name and write through the shared DistributeFileClient. Relative
 * paths carry the bucket as their first segment, and removeBucketName strips it before the client
 * is called.
 */
package org.aj.common.web.file.service;

import io.minio.messages.DeleteError;

import java.net.URLConnection;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.aj.base.exception.BusException;
import org.aj.base.web.response.ResponseResult;
import org.aj.common.web.file.bean.CompressProperty;
import org.aj.common.web.file.bean.FileCheckRule;
import org.aj.common.web.file.bean.FileMetadata;
import org.aj.common.web.file.bean.FileRetWrap;
import org.aj.common.web.file.bean.FileVo;
import org.aj.common.web.file.util.DistributeFileUtils;
import org.aj.common.web.file.util.ImageUtil;
import org.aj.distribute.file.client.DistributeFileClient;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUploadBaseServiceImpl {
    private static final Logger log = LoggerFactory.getLogger(FileUploadBaseServiceImpl.class);
    private final DistributeFileClient distributeFileClient;

    private final FileCheckService fileCheckService;

    public FileUploadBaseServiceImpl(DistributeFileClient distributeFileClient,FileCheckService fileCheckService) {
        this.distributeFileClient = distributeFileClient;
        this.fileCheckService = fileCheckService;
    }


    /**
     * A decoding failure that surfaces as IllegalArgumentException becomes a BusException for the
     * caller; any other exception propagates unchanged.
     */
    public FileRetWrap uploadFile(FileVo fileVo) throws Exception {
        byte[] bytes ;
        try {
            bytes = DistributeFileUtils.base64ToByte(fileVo.getBase64File());
        } catch (Exception e) {
            if(e instanceof IllegalArgumentException) {
                log.info("传入的base64不符合要求" + e.getMessage());
                throw new BusException("base64不符合要求");
            }
            throw e;
        }
        // The content type comes from the base64 string, not the file name, and later drives both
        // the type check and the blob suffix.
        final String contentType = DistributeFileUtils.getFileTypeFromBase64(fileVo.getBase64File());
        FileMetadata fileMetadata = new FileMetadata().setFileName(fileVo.getFileName()).setBeforeRelativePath(fileVo.getBeforeRelativePath())
                .setBytes(bytes).setNeedKeepOriginalName(fileVo.getNeedKeepOriginalName())
                .setSubFolderPath(fileVo.getType()).setContentType(contentType);
        return distributeUpload(fileMetadata);
    }



    /**
     * Blank names, blank sub-folders and missing or empty bytes are rejected before validation,
     * because the rule lookup and the naming below rely on them.
     */
    public FileRetWrap distributeUpload(FileMetadata fileMetadata) throws Exception {
        if (StringUtils.isBlank(fileMetadata.getFileName()) || StringUtils.isBlank(fileMetadata.getSubFolderPath()) || null == fileMetadata.getBytes() || fileMetadata.getBytes().length == 0) {
            throw new IllegalArgumentException("fileName、path must not empty bytes must not null and must not empty");
        }

        // Validation must run first: it may return compressed bytes and rename the file, and the
        // name and content type used below are the updated ones.
        byte[] bytes = validateFileByPath(fileMetadata);
        fileMetadata.setBytes(bytes);

        String beforeRelativePath = fileMetadata.getBeforeRelativePath();
        if (StringUtils.isNotBlank(beforeRelativePath)) {
            // 覆盖原文件
            String objectName = removeBucketName(beforeRelativePath);
            if (!isWithinFolder(objectName, fileMetadata.getSubFolderPath())) {
                throw new BusException("beforeRelativePath 不符合约定");
            }
            distributeFileClient.uploadFile(bytes, objectName, fileMetadata.getContentType());
            // The caller's path is returned unchanged, bucket included, so the stored reference
            // stays the same after an overwrite.
            String absPath = distributeFileClient.getUrlRoot() + beforeRelativePath;
            return FileRetWrap.builder().setRelativePath(beforeRelativePath).setAbsolutePath(absPath);
        }
        // New files are grouped under a year/month/day folder built from the current local time,
        // with a slash on each side.
        String dateFormatStr = DateTimeFormatter.ofPattern("/yyyy/MM/dd/").format(LocalDateTime.now());
        String destFilePath;
        if (null != fileMetadata.getNeedKeepOriginalName() && fileMetadata.getNeedKeepOriginalName()) {
            // A random folder keeps the original name unique. The containment check then rejects
            // names holding "." or ".." segments, so a name like "../x" fails.
            destFilePath = fileMetadata.getSubFolderPath() + dateFormatStr + DistributeFileUtils.generatePhotoName() + "/" + fileMetadata.getFileName();
            if (!isWithinFolder(destFilePath, fileMetadata.getSubFolderPath())) {
                throw new BusException("fileName 不符合约定");
            }
        } else {
            String suffix = StringUtils.substringAfterLast(fileMetadata.getFileName(), ".");
            // A file named exactly "blob" with no dot takes its suffix from the content type, so
            // "image/png" gives "png".
            if (StringUtils.isBlank(suffix) && ("blob".equalsIgnoreCase(fileMetadata.getFileName())) && StringUtils.isNotBlank(fileMetadata.getContentType())) {
                suffix = fileMetadata.getContentType().split("/")[1];
            }
            String newName;
            if (StringUtils.isBlank(suffix)) {
                newName = DistributeFileUtils.generatePhotoName();
            } else {
                newName = DistributeFileUtils.generatePhotoNameAndSuffix("." + suffix);
            }
            destFilePath = fileMetadata.getSubFolderPath() + dateFormatStr + newName;
        }
        distributeFileClient.uploadFile(bytes,  destFilePath, fileMetadata.getContentType());
        // The bucket name plus the object path form the relative path the caller stores; the
        // absolute URL is the URL root followed directly by it, with no separator added.
        String relativePath = distributeFileClient.getBucketName() + "/" + destFilePath;
        String absPath = distributeFileClient.getUrlRoot() + relativePath;
        return FileRetWrap.builder().setRelativePath(relativePath).setAbsolutePath(absPath);
    }

    // 对象路径须位于该type对应的子文件夹内
    private boolean isWithinFolder(String objectName, String folder) {
        // The trailing slash makes folder "img" reject "img2/a.png", and case is ignored to match
        // the rule lookup. Splitting on both slash kinds catches "." and ".." segments anywhere,
        // so "img/../x" fails.
        if (!StringUtils.startsWithIgnoreCase(objectName, folder + "/")) {
            return false;
        }
        for (String segment : objectName.split("[/\\\\]")) {
            if ("..".equals(segment) || ".".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    // 存到数据库的相对路径带有桶名称 移除掉它
    private String removeBucketName(String destFilePath) {
        // A path without a slash, or shorter than three characters, is returned as given.
        if (!destFilePath.contains("/") || destFilePath.length() < 3) {
            return destFilePath;
        }
        int  endIndex = destFilePath.indexOf("/");
        String  customBucketName = destFilePath.substring(0, endIndex);
        // The bucket is the prefix before the first slash, so its index is zero and the result is
        // everything after that slash; "bkt/avatar/a.png" becomes "avatar/a.png".
        return destFilePath.substring(destFilePath.indexOf(customBucketName) + customBucketName.length() + 1);
    }

    /**
     * 根据路径校验文件是否符合该路径开放的文件规则
     * 需要时压缩文件 返回压缩后的数据字节码
     *
     * @param fileMetadata the file metadata
     * @return the file bytes
     * @throws Exception the exception
     */
    private byte[] validateFileByPath(FileMetadata fileMetadata) throws Exception {
        // 检查路径
        String path = fileMetadata.getSubFolderPath();
        // Checked before the length and naming rules, so an unknown type fails first whatever its
        // form.
        if(!fileCheckService.checkFilePath(path)) {
            throw new BusException("type 不符合约定");
        }

        if(path.length()>90) {
            throw new BusException("子文件夹长度超出最大长度90");
        }

        String[] childPath = path.split("/");
        if(childPath.length>3) {
            throw new BusException("子文件夹层级超过最大层级3");
        }

        // 校验子文件夹命名
        String reg = "^[a-zA-Z0-9][a-zA-Z0-9\\.\\-]+[a-zA-Z0-9]$";
        // Each segment must be at least three characters, begin and end with a letter or digit,
        // and hold only letters, digits, dots and hyphens in between; "ab" and "-ab" fail, "a.b"
        // passes.
        for(String s : childPath) {
            if (!s.matches(reg)) {
                throw new BusException("子文件夹不符合命名规范");
            }
        }

        FileCheckRule checkRule = fileCheckService.getCheckRule(path);
        byte[] bytes = fileMetadata.getBytes();
        // When the service returns no rule, the size, type, suffix and compression steps are all
        // skipped and the original bytes come back.
        if(null!=checkRule) {
            // 检查文件大小
            Long fileMaxSize = checkRule.getFileMaxSize();
            if(null!=fileMaxSize && bytes.length > fileMaxSize) {
                throw new BusException("文件超过最大值"+checkRule.getFileMaxSize());
            }
            // 检查文件类型 例如application/pdf image/png
            String[] fileTypeArr = checkRule.getFileTypeArr();
            String contentType = fileMetadata.getContentType(); // image/png
            if(null!=fileTypeArr && fileTypeArr.length>0 ) {
                // A blank content type skips this check; otherwise the type must appear in the
                // list as given or in lower case.
                if (StringUtils.isNotBlank(contentType) && !ArrayUtils.contains(fileTypeArr, contentType) && !ArrayUtils.contains(fileTypeArr, contentType.toLowerCase())) {
                    throw new BusException("不支持的文件格式");
                }
            }
            // 检查文件后缀
            String[] fileSuffixArr = checkRule.getFileSuffixArr();
            String suffix = StringUtils.substringAfterLast(fileMetadata.getFileName(), ".");
            if(null!=fileSuffixArr&& fileSuffixArr.length>0) {
                // When a suffix list is configured, a name with no dot, or one ending in a dot, is
                // rejected.
                if(StringUtils.isBlank(suffix)) {
                    throw new BusException("文件名称不符合规范");
                }
                if(!ArrayUtils.contains(fileSuffixArr,suffix) && !ArrayUtils.contains(fileSuffixArr,suffix.toLowerCase())) {
                    throw new BusException("不支持的文件后缀");
                }
            }
            // 是否需要压缩 超过阈值时每次将像素减半直至不超过阈值
            CompressProperty compressProperty = checkRule.getCompressProperty();
            if(null!=compressProperty){
                Long compressThreshold = compressProperty.getCompressThreshold();
                String compressAfterSuffix = compressProperty.getCompressAfterSuffix();
                if(null!=compressThreshold && bytes.length>compressThreshold ){
                    Integer compressAfterMaxPixel = compressProperty.getCompressAfterMaxPixel();
                    // Each pass feeds the latest bytes to ImageUtil.transformer with the current
                    // pixel limit and target suffix, then halves the limit, repeating until the
                    // size is at or below the threshold.
                    while (bytes.length>compressThreshold) {
                        bytes = ImageUtil.transformer(bytes, compressAfterMaxPixel, StringUtils.isBlank(compressAfterSuffix) ? suffix  : compressAfterSuffix);
                        compressAfterMaxPixel = (int) ( compressAfterMaxPixel * 0.5 );
                    }
                    // 压缩后格式改变时 文件名后缀与类型随之改变
                    if(StringUtils.isNotBlank(compressAfterSuffix) && !compressAfterSuffix.equalsIgnoreCase(suffix)) {
                        fileMetadata.setFileName(StringUtils.substringBeforeLast(fileMetadata.getFileName(), ".") + "." + compressAfterSuffix);
                        fileMetadata.setContentType(URLConnection.guessContentTypeFromName(fileMetadata.getFileName()));
                    }
                }
            }
        }
        return bytes;
    }

    public ResponseResult<List<DeleteError>> delFiles(Set<String> destFilePathArr) throws Exception {
        // Each stored path loses its bucket prefix before deletion, because the bucket is passed
        // to the client separately.
        List<String> destFilePathList = destFilePathArr.stream().map(new Function<String, String>() {
            @Override
            public String apply(String s) {
                return removeBucketName(s);
            }
        }).collect(Collectors.toList());
        List<DeleteError> deleteErrors = distributeFileClient.delFiles(destFilePathList, distributeFileClient.getBucketName());
        // Per-object failures reported by the client are returned as the result data instead of
        // being thrown; a null or empty list gives a plain success.
        if(null!=deleteErrors && !deleteErrors.isEmpty()) {
            return ResponseResult.success("success", deleteErrors);
        }
        return ResponseResult.success("success");
    }
}
