/*
 * Answers rule lookups from an in-memory list of FileCheckRule values, matching the upload's
 * sub-folder path without regard to case. A rule whose path is "*" admits any path and is used
 * when no rule names the path exactly. List order decides between duplicates.
 */
package org.aj.common.web.file.service;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.aj.common.web.file.bean.FileCheckRule;
import org.springframework.lang.Nullable;

public class DefaultFileCheckServiceImpl implements FileCheckService {

    @Nullable
    private List<FileCheckRule> fileCheckRuleList;

    public DefaultFileCheckServiceImpl(List<FileCheckRule> fileCheckRuleList) {
        this.fileCheckRuleList = fileCheckRuleList;
    }

    public List<FileCheckRule> getFileCheckRuleList() {
        return fileCheckRuleList;
    }

    @Override
    public boolean checkFilePath(String path) {
        // True when any rule names the path or any rule is the wildcard, so a single "*" rule
        // opens every sub-folder.
        return fileCheckRuleList.stream().filter(fileCheckRule -> fileCheckRule.getPath().equalsIgnoreCase(path) || "*".equals(fileCheckRule.getPath())).findAny().isPresent();
    }

    @Override
    public FileCheckRule getCheckRule(String path) {
        // An exact match wins over the wildcard even when "*" comes first in the list; with rules
        // "*" and "avatar", the path "AVATAR" gets the avatar rule.
        Optional<FileCheckRule> first = fileCheckRuleList.stream().filter(new Predicate<FileCheckRule>() {
            @Override
            public boolean test(FileCheckRule fileCheckRule) {
                return path.equalsIgnoreCase(fileCheckRule.getPath());
            }
        }).findFirst();
        if(first.isPresent()){
            return first.get();
        }
        // 没有精确匹配时使用通配规则
        first = fileCheckRuleList.stream().filter(new Predicate<FileCheckRule>() {
            @Override
            public boolean test(FileCheckRule fileCheckRule) {
                return "*".equalsIgnoreCase(fileCheckRule.getPath());
            }
        }).findFirst();
        if(first.isPresent()){
            return first.get();
        }
        return null;
    }

}
