/*
 * Contract for testing a path string as a boolean result and fetching a FileCheckRule for it.
 */
package org.aj.common.web.file.service;

import org.aj.common.web.file.bean.FileCheckRule;

public interface FileCheckService {
    boolean checkFilePath(String path);
    FileCheckRule getCheckRule(String path);
}
