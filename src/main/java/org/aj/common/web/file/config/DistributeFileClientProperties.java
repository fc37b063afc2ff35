/*
 * Binds HTTP client settings from the aj.distribute.filesystem.client prefix;
 * CustomAutoConfiguration passes them to the DistributeFileClient constructor, and they stay null
 * when not configured.
 */
package org.aj.common.web.file.config;

import org.aj.distribute.file.config.HttpClientConfig;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "aj.distribute.filesystem.client")
public class DistributeFileClientProperties {

    private HttpClientConfig httpClientConfig;

    public HttpClientConfig getHttpClientConfig() {
        return httpClientConfig;
    }

    public void setHttpClientConfig(HttpClientConfig httpClientConfig) {
        this.httpClientConfig = httpClientConfig;
    }
}
