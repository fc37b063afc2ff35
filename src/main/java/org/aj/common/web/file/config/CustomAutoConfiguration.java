/*
 * Wires the upload stack for web applications. It binds the client, server and check-rule
 * properties, builds the storage client, and hands that client, together with a FileCheckService,
 * to the upload service and its controller. The service and controller methods call the other
 * @Bean methods directly. In a full @Configuration class Spring routes those calls through its
 * proxy, so they reuse the container's singleton client and service.
 */
package org.aj.common.web.file.config;

import org.aj.common.web.file.service.DefaultFileCheckServiceImpl;
import org.aj.common.web.file.service.FileCheckService;
import org.aj.common.web.file.service.FileUploadBaseServiceImpl;
import org.aj.common.web.file.web.FileUploadBaseController;
import org.aj.distribute.file.client.DistributeFileClient;
import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnWebApplication
@EnableConfigurationProperties({DistributeFileClientProperties.class, DistributeFileServerProperties.class ,FileCheckRuleProperties.class })
public class CustomAutoConfiguration {

    @Bean(name = "distributeFileClient")
    DistributeFileClient distributeFileClient(DistributeFileServerProperties distributeFileServerProperties, DistributeFileClientProperties distributeFileClientProperties) {
        // The server connection details and HTTP client settings go to the client constructor. The
        // URL root is overridden only when one is configured and non-blank; otherwise the client
        // keeps its own.
        DistributeFileClient distributeFileClient = new DistributeFileClient(distributeFileServerProperties.getHost(), distributeFileServerProperties.getSsl(), distributeFileServerProperties.getPort(), distributeFileServerProperties.getUsername(), distributeFileServerProperties.getPassword(),distributeFileServerProperties.getDir(), distributeFileClientProperties.getHttpClientConfig());
        if (StringUtils.isNotBlank(distributeFileServerProperties.getUrlRoot())) {
            distributeFileClient.setUrlRoot(distributeFileServerProperties.getUrlRoot());
        }
        return distributeFileClient;
    }

    @Bean
    @ConditionalOnMissingBean(value = FileCheckService.class)
    FileCheckService fileCheckService(FileCheckRuleProperties fileCheckRuleProperties) {
        return new DefaultFileCheckServiceImpl(fileCheckRuleProperties.getCheckFileRuleList());
    }

    @Bean
    public FileUploadBaseServiceImpl fileUploadBaseService(DistributeFileServerProperties distributeFileServerProperties, DistributeFileClientProperties distributeFileClientProperties, FileCheckService fileCheckService) {
        return new FileUploadBaseServiceImpl(distributeFileClient(distributeFileServerProperties,distributeFileClientProperties),fileCheckService);
    }

    @Bean
    public FileUploadBaseController fileUploadBaseController(DistributeFileServerProperties distributeFileServerProperties, DistributeFileClientProperties distributeFileClientProperties, FileCheckService fileCheckService) {
        // The controller receives the same service bean built above, not a second instance.
        return new FileUploadBaseController(fileUploadBaseService(distributeFileServerProperties, distributeFileClientProperties,fileCheckService));
    }

}
