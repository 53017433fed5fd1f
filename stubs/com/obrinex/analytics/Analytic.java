// Stand-in for the com.obrinex SDK's Analytic: hands out the event logger.
package com.obrinex.analytics;

public final class Analytic {

    private static final LoggerApi loggerApi = new LoggerApi();

    public static LoggerApi getLoggerApi() {
        return loggerApi;
    }
}
