/*
 * Result of an upload: the bucket-prefixed relative path meant for storage, and the absolute URL
 * built by putting the client's URL root in front of it.
 */
package org.aj.common.web.file.bean;

import java.io.Serializable;

public class FileRetWrap implements Serializable {

    /**
     * Returns a fresh empty instance for the fluent setters to fill in; distributeUpload never
     * sets key.
     */
    public static FileRetWrap builder(){
        return new FileRetWrap();
    }
    /** 缓存的key*/
    private String key;
    /** 存储到数据库的相对路径*/
    private String relativePath;
    /** 访问的绝对路径*/
    private String absolutePath;

    public String getKey() {
        return key;
    }

    public FileRetWrap setKey(String key) {
        this.key = key;
        return this;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public FileRetWrap setRelativePath(String relativePath) {
        this.relativePath = relativePath;
        return this;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public FileRetWrap setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
        return this;
    }
}
