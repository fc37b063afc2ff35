/*
 * Binds the list of upload rules under the aj.web.file prefix and supplies it to
 * DefaultFileCheckServiceImpl.
 */
package org.aj.common.web.file.config;

import java.util.ArrayList;
import java.util.List;

import org.aj.common.web.file.bean.FileCheckRule;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties("aj.web.file")
public class FileCheckRuleProperties {
    /**
     * Starts empty, and with no rules every sub-folder fails checkFilePath, so every upload is
     * rejected.
     */
    private List<FileCheckRule> fileCheckRules = new ArrayList<>();

    public void setFileCheckRules(List<FileCheckRule> fileCheckRules) {
        this.fileCheckRules = fileCheckRules;
    }

    public List<FileCheckRule> getCheckFileRuleList() {
        return fileCheckRules;
    }
}
