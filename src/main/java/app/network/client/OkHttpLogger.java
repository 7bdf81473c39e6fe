/*
 * Prints OkHttp logging lines to standard output, prefixed with BaseOkHttpClient's tag and "---",
 * only while the app config enables OkHttp logging.
 */
package app.network.client;

import app.network.AppConfig;

import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        AppConfig appConfig = AppConfig.INSTANCE;
        if (AppConfig.getConfig().enableOkHttpLogging()) {
            System.out.println(new StringBuilder()
                    .append(BaseOkHttpClient.tag).append("---")
                    .append(message));
        }
    }
}
