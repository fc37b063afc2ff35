// Stand-in for the maker's org.aj.distribute.file library, which can't be had: only what this project calls.
package org.aj.distribute.file.config;

import java.time.Duration;

/** Timeouts of the HTTP client that talks to the storage server; each defaults to the MinIO client's own 5 minutes. */
public class HttpClientConfig {

    private Duration connectTimeout = Duration.ofMinutes(5);

    private Duration writeTimeout = Duration.ofMinutes(5);

    private Duration readTimeout = Duration.ofMinutes(5);

    public Duration getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(Duration connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public Duration getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(Duration writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public Duration getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(Duration readTimeout) {
        this.readTimeout = readTimeout;
    }
}
