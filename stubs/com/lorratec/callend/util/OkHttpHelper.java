// Stand-in for the lorratec call-end SDK's com.lorratec.callend.util.OkHttpHelper: a real HTTP GET
// with HttpURLConnection (OkHttp's 10 s timeouts), run on the SDK's ThreadManager pool.
package com.lorratec.callend.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpHelper {
    private static final OkHttpHelper INSTANCE = new OkHttpHelper();

    public interface IResultCallBack {
        /** status: the HTTP status, 0 when the request failed; result: the body, or null. */
        void getResult(int status, String result);
    }

    public static OkHttpHelper getInstance() {
        return INSTANCE;
    }

    public void getAsync(final String url, final IResultCallBack callBack) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String result;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    connection.disconnect();
                    result = body.toString("UTF-8");
                } catch (IOException e) {
                    status = 0;
                    result = null;
                }
                callBack.getResult(status, result);
            }
        });
    }
}
