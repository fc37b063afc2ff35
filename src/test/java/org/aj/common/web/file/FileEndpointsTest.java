package org.aj.common.web.file;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

import com.jayway.jsonpath.JsonPath;
import org.aj.example.ExampleApplication;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

/** Each job through the example application, against S3Proxy started by stubs/s3proxy.sh. */
@SpringBootTest(classes = ExampleApplication.class)
@AutoConfigureMockMvc
class FileEndpointsTest {

    private static final String DATED_NAME = "/\\d{4}/\\d{2}/\\d{2}/[0-9A-F]{32}";

    @Autowired
    private MockMvc mvc;

    private static Path stored(String relativePath) {
        return Path.of("target/s3proxy", relativePath);
    }

    private static MockMultipartFile file(String key, String name, String contentType, String content) {
        return new MockMultipartFile(key, name, contentType, content.getBytes(StandardCharsets.UTF_8));
    }

    private static MockMultipartHttpServletRequestBuilder batch(String type, MockMultipartFile... files) {
        MockMultipartHttpServletRequestBuilder request = multipart("/file/uploadFileOfTradition");
        for (MockMultipartFile file : files) {
            request.file(file);
        }
        request.param("type", type);
        return request;
    }

    private ResultActions uploadBase64(String json) throws Exception {
        return mvc.perform(post("/file/uploadFile").contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private String uploadSingle(String type, MockMultipartFile file, String... beforeRelativePath) throws Exception {
        MockHttpServletRequestBuilder request = multipart("/file/uploadFileOfTraditionSingle").file(file).param("type", type);
        if (beforeRelativePath.length > 0) {
            request.param("beforeRelativePath", beforeRelativePath);
        }
        String body = mvc.perform(request).andExpect(jsonPath("$.code").value(200)).andReturn().getResponse().getContentAsString();
        return JsonPath.read(body, "$.data.relativePath");
    }

    @Test
    void base64UploadStoresUnderTypeAndDate() throws Exception {
        String base64 = "data:text/plain;base64," + Base64.getEncoder().encodeToString("hello".getBytes());
        String body = uploadBase64("{\"base64File\":\"" + base64 + "\",\"type\":\"notes\",\"fileName\":\"a.txt\"}")
                .andExpect(jsonPath("$.code").value(200)).andReturn().getResponse().getContentAsString();
        String relativePath = JsonPath.read(body, "$.data.relativePath");
        assertThat(relativePath).matches("example-bucket/notes" + DATED_NAME + "\\.txt");
        assertThat((String) JsonPath.read(body, "$.data.absolutePath")).isEqualTo("http://127.0.0.1:9000/" + relativePath);
        assertThat(stored(relativePath)).hasContent("hello");

        body = uploadBase64("{\"base64File\":\"" + base64 + "\",\"type\":\"notes\",\"fileName\":\"keep.txt\",\"needKeepOriginalName\":true}")
                .andReturn().getResponse().getContentAsString();
        assertThat((String) JsonPath.read(body, "$.data.relativePath")).matches("example-bucket/notes" + DATED_NAME + "/keep\\.txt");

        uploadBase64("{\"base64File\":\"" + base64 + "\",\"type\":\"notes\",\"fileName\":\"\"}").andExpect(status().isBadRequest());
        uploadBase64("{\"base64File\":\"\",\"type\":\"notes\",\"fileName\":\"a.txt\"}").andExpect(status().isBadRequest());
    }

    @Test
    void batchUploadAnswersEachFileInOrder() throws Exception {
        String earlier = uploadSingle("notes", file("multipartFile", "old.txt", "text/plain", "old"));
        mvc.perform(batch("notes", file("first", "a.txt", "text/plain", "first"), file("second", "b.txt", "text/plain", "second"),
                        file("third", "c.exe", "application/octet-stream", "third")).param("beforeRelativePath", "", earlier))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data[0].data.key").value("first"))
                .andExpect(jsonPath("$.data[0].data.relativePath").value(not(earlier)))
                .andExpect(jsonPath("$.data[1].data.key").value("second"))
                .andExpect(jsonPath("$.data[1].data.relativePath").value(earlier))
                .andExpect(jsonPath("$.data[2].code").value(500))
                .andExpect(jsonPath("$.data[2].message").value("不支持的文件后缀"));
        assertThat(stored(earlier)).hasContent("second");
    }

    @Test
    void singleUploadStoresTheFile() throws Exception {
        String relativePath = uploadSingle("docs/pdf", file("multipartFile", "report.pdf", "application/pdf", "%PDF-1.4"));
        assertThat(relativePath).matches("example-bucket/docs/pdf" + DATED_NAME + "\\.pdf");
        assertThat(stored(relativePath)).hasContent("%PDF-1.4");
    }

    @Test
    void overwriteReplacesBytesInsideTheTypeFolderOnly() throws Exception {
        String relativePath = uploadSingle("notes", file("multipartFile", "a.txt", "text/plain", "before"));
        assertThat(uploadSingle("notes", file("multipartFile", "a.txt", "text/plain", "after"), relativePath)).isEqualTo(relativePath);
        assertThat(stored(relativePath)).hasContent("after");

        mvc.perform(batch("notes", file("f", "a.txt", "text/plain", "x")).param("beforeRelativePath", "example-bucket/notes/../photo/x.txt"))
                .andExpect(jsonPath("$.data[0].message").value("beforeRelativePath 不符合约定"));
        mvc.perform(batch("notes", file("f", "../../../../../photo/x.txt", "text/plain", "x")).param("needKeepOriginalName", "true"))
                .andExpect(jsonPath("$.data[0].message").value("fileName 不符合约定"));
    }

    @Test
    void deleteRemovesTheObjects() throws Exception {
        String first = uploadSingle("notes", file("multipartFile", "a.txt", "text/plain", "a"));
        String second = uploadSingle("notes", file("multipartFile", "b.txt", "text/plain", "b"));
        mvc.perform(post("/file/delFiles").param("destFilePathArr", first + "," + second)).andExpect(jsonPath("$.code").value(200));
        assertThat(stored(first)).doesNotExist();
        assertThat(stored(second)).doesNotExist();
    }

    @Test
    void checkRulesRefuseWithTheirMessage() throws Exception {
        String[][] refusals = {
                {"other", "a.txt", "text/plain", "x", "type 不符合约定"},
                {"notes", "big.txt", "text/plain", "x".repeat(1025), "文件超过最大值1024"},
                {"notes", "noSuffix", "text/plain", "x", "文件名称不符合规范"},
                {"docs/pdf", "a.pdf", "text/plain", "x", "不支持的文件格式"}};
        for (String[] refusal : refusals) {
            mvc.perform(batch(refusal[0], file("f", refusal[1], refusal[2], refusal[3])))
                    .andExpect(jsonPath("$.data[0].message").value(refusal[4]));
        }
    }

    @Test
    void largeImageIsStoredScaledBelowTheThreshold() throws Exception {
        BufferedImage noise = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 500; x++) {
            for (int y = 0; y < 400; y++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(noise, "png", png);
        String relativePath = uploadSingle("photo", new MockMultipartFile("multipartFile", "big.png", "image/png", png.toByteArray()));
        byte[] bytes = Files.readAllBytes(stored(relativePath));
        assertThat(bytes.length).isLessThan(20000);
        assertThat(ImageIO.read(new ByteArrayInputStream(bytes)).getWidth()).isLessThanOrEqualTo(400);
    }
}
