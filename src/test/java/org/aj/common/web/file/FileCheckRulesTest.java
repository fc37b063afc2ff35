package org.aj.common.web.file;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.List;

import org.aj.base.exception.BusException;
import org.aj.common.web.file.bean.FileCheckRule;
import org.aj.common.web.file.bean.FileMetadata;
import org.aj.common.web.file.service.DefaultFileCheckServiceImpl;
import org.aj.common.web.file.service.FileUploadBaseServiceImpl;
import org.junit.jupiter.api.Test;

/** The rules that every upload passes before anything is stored. */
class FileCheckRulesTest {

    private static FileCheckRule rule(String path, String... fileTypes) {
        FileCheckRule rule = new FileCheckRule();
        rule.setPath(path);
        rule.setFileTypeArr(fileTypes);
        return rule;
    }

    @Test
    void exactRuleWinsAndStarServesTheRest() {
        FileCheckRule pdf = rule("docs/pdf");
        FileCheckRule star = rule("*");
        DefaultFileCheckServiceImpl withStar = new DefaultFileCheckServiceImpl(List.of(star, pdf));
        assertThat(withStar.getCheckRule("DOCS/PDF")).isSameAs(pdf);
        assertThat(withStar.getCheckRule("other")).isSameAs(star);
        assertThat(withStar.checkFilePath("other")).isTrue();

        DefaultFileCheckServiceImpl exactOnly = new DefaultFileCheckServiceImpl(List.of(pdf));
        assertThat(exactOnly.checkFilePath("other")).isFalse();
        assertThat(exactOnly.getCheckRule("other")).isNull();
    }

    @Test
    void folderNamesAndDepthFollowTheNamingRules() {
        FileUploadBaseServiceImpl service = new FileUploadBaseServiceImpl(null, new DefaultFileCheckServiceImpl(List.of(rule("*"))));
        String[][] refusals = {
                {"a_b", "子文件夹不符合命名规范"},
                {"aaa/bbb/ccc/ddd", "子文件夹层级超过最大层级3"},
                {"a".repeat(91), "子文件夹长度超出最大长度90"}};
        for (String[] refusal : refusals) {
            FileMetadata metadata = new FileMetadata().setSubFolderPath(refusal[0]).setFileName("a.txt").setBytes(new byte[1]);
            assertThatThrownBy(() -> service.distributeUpload(metadata)).isInstanceOf(BusException.class).hasMessage(refusal[1]);
        }
        assertThatThrownBy(() -> service.distributeUpload(new FileMetadata().setSubFolderPath("notes").setFileName("a.txt").setBytes(new byte[0])))
                .isInstanceOf(IllegalArgumentException.class);
    }
}
