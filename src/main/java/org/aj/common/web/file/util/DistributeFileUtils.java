/*
 * Static helpers for upload handling: they turn base64 text, with or without a data-URL prefix,
 * into bytes and back, read the MIME type from such a prefix, build random upper-case hex file
 * names from a UUID, and derive a file's extension. The base64 parsing methods reject blank input
 * through validateNonEmpty before doing anything else.
 */
package org.aj.common.web.file.util;

import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.springframework.web.multipart.MultipartFile;

public class DistributeFileUtils {
    /**
     * base64 字符串转换成字节数组
     */
    public static byte[] base64ToByte(String base64) {
        validateNonEmpty(base64, "base64");
        // Everything up to and including the ";base64," marker is dropped, so
        // "data:image/png;base64,AAAA" decodes only "AAAA"; text without the marker is decoded
        // whole.
        if (base64.contains(";base64,")) {
            base64 = base64.substring(base64.indexOf(";base64,") + ";base64,".length());
        }
        return Base64.decodeBase64(base64);
    }

    /**
     * 字节数组到base64
     */
    public static String bytesToBase64(byte[] imgBytes) {
        return Base64.encodeBase64String(imgBytes);
    }

    /**
     * 从 data:xxx;base64, 形式的字符串中取出文件类型(如 image/png),不是该形式时返回null
     */
    public static String getFileTypeFromBase64(String base64) {
        validateNonEmpty(base64, "base64");
        if (base64.contains(";base64,") && base64.startsWith("data")) {
            // Skips "data" plus one more character, the colon, so "data:image/png;base64,..."
            // yields "image/png".
            return base64.substring("data".length() + 1, base64.indexOf(";base64,"));
        }
        return null;
    }

    public static void validateNonEmpty(String value, String argName) {
        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException(argName + " must non-empty");
        }
    }
    //生成随机名字
    public static String generatePhotoName() {
        // The UUID's 36 characters minus its four hyphens give a 32-character name.
        return UUID.randomUUID().toString().toUpperCase().replace("-", "");
    }
    //生成随机名字后缀名为jpg
    public static String generatePhotoNameAndSuffix() {
        return generatePhotoName() + ".jpg";
    }
    //生成随机名字+后缀名称
    public static String generatePhotoNameAndSuffix(String suffix) {
        if (StringUtils.isBlank(suffix)) {
            suffix = ".jpg";
        }
        return UUID.randomUUID().toString().toUpperCase().replace("-", "") + suffix;
    }

    //根据文件获取文件的后缀名
    public static String getSuffix(MultipartFile file) {
        String filename = file.getOriginalFilename();
        String fileSuffix = filename.substring(filename.lastIndexOf(".") + 1);
        // A name with no dot comes back whole, so a file named "blob" reaches this check; then the
        // part of the content type after the slash is returned, e.g. "image/png" gives "png".
        if ("blob".equalsIgnoreCase(fileSuffix)) {
            String contentType = file.getContentType();
            return contentType.split("/")[1];
        }
        return fileSuffix;
    }


}
