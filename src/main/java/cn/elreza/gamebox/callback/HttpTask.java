/*
 * Performs one blocking HTTP request on the calling thread and reports through optional callbacks:
 * the response code and headers first, then each body chunk, then completion, or an error instead.
 * execute stores the calling thread as worker, so cancel, called from another thread, can set the
 * volatile flag, drop every callback and interrupt it. Once cancelled, both error and completion
 * reports are suppressed. Setters belong before execute, and setMethod resets headers and body, so
 * it must come before either of them is set.
 */
package cn.elreza.gamebox.callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 从服务器端拉取数据类
 */
public class HttpTask {
    /** GET请求方式 */
    public static final String METHOD_GET = "GET";
    /** POST请求方式 */
    public static final String METHOD_POST = "POST";

    /** 执行网络连接的线程 */
    private Thread worker = null;
    /** 是否取消线程 */
    private volatile boolean cancelled = false;

    /** 拉取的服务器URL地址 */
    private String url;
    /** Http请求头内容 */
    private Map headers;
    private String method; // 请求类型
    private int connectTimeout; // 连接超时(ms)
    private int readTimeout; // 读超时(ms)

    private String postBody; // POST请求体内容
    private String postFilePath; // POST请求时的body文件路径

    private HttpURLConnection connection;

    private ResponseCallback responseCallback;
    private CompleteCallback completeCallback; // 读取所有字节完毕
    private ErrorCallback errorCallback; // 读取错误回调
    private BytesCallback bytesCallback;
    private boolean collectBody = false; // 是否将字节读取到ByteArrayOutputStream中

    private static final String TAG = HttpTask.class.getSimpleName();
    
    /**
     * Tells the error callback, unless cancelled. The field is read once: cancel() clears it on
     * another thread.
     */
    private void notifyError() {
        ErrorCallback errorCb = this.errorCallback;
        if (errorCb != null && !this.cancelled) {
            errorCb.onError();
        }
    }

    /**
     * 关闭数据流操作
     * 
     * @param is 服务器输入数据流对象
     * @param bos 服务器输出数据流对象
     */
    private static void closeQuietly(InputStream is, OutputStream bos) {
        // Close failures are swallowed, so cleanup never replaces the error already being
        // reported.
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        if (bos != null) {
            try {
                bos.close();
            } catch (Exception e) {
            }
        }
    }

    public HttpTask(String url) {
        this.url = url;
        method = METHOD_GET;
        // By default the connect timeout is 60 s and the read timeout 300 s; setTimeouts lowers
        // both.
        connectTimeout = 1000 * 60;
        readTimeout = 1000 * 60 * 5;
        cancelled = false;
        // This is a fresh header map; setMethod replaces it with null, and openConnection allows
        // for that.
        headers = new HashMap();
    }

    /**
     * 创建与服务器的连接，初始化HttpURLConnection对象，设置超时 更新URLConnection
     * 
     * @return 是否连接成功
     */
    private boolean openConnection() {
        try {
            URL _url = new URL(url);
            // Opening from the URL only builds the connection object; the network is first used at
            // getOutputStream or getResponseCode in execute.
            this.connection = (HttpURLConnection) _url.openConnection();
            this.connection.setDoInput(true);
            this.connection.setUseCaches(false);

            // Headers are null after any setMethod call, and then nothing is added here.
            if (this.headers != null) {
                @SuppressWarnings("unchecked")
                Set<String> keySet = this.headers.keySet();
                for (String key : keySet) {
                    this.connection.setRequestProperty(key, (String) this.headers.get(key));
                }
            }

            this.connection.setConnectTimeout(this.connectTimeout);
            this.connection.setReadTimeout(this.readTimeout);
            this.connection.setRequestMethod(this.method);
            // Output is enabled only for POST, since getOutputStream needs it.
            if (this.method.equals(METHOD_POST)) {
                this.connection.setDoOutput(true);
            }
            return true;
        } catch (MalformedURLException urle) {
            /*
             *  URL对象创建失败
             */
            closeConnection();
            // The connection may still be null when the URL itself failed, and closeConnection
            // allows for that.
            return false;
        } catch (IOException ioe) {
            /*
             * URLConnection对象创建失败
             */
            closeConnection();
            return false;
        }
    }

    /**
     * 取消HttpURLConnection对象
     */
    private void closeConnection() {
        if (this.connection != null) {
            this.connection.disconnect();
            this.connection = null;
        }
    }

    /**
     * 执行请求，并通过回调通知结果
     */
    public final void execute() {
        InputStream is = null; // 服务器传递的输入数据流
        OutputStream bos = null; // POST参数输出
        // The thread is recorded before the cancel check, so a cancel arriving later can interrupt
        // it.
        this.worker = Thread.currentThread();
        // 如果已经取消线程，则退出
        if (this.cancelled) {
            // A task cancelled before it starts returns with no callback at all.
            return ;
        }
        // 打开URLConnection链接,失败时退出
        if (!this.openConnection()) {
            notifyError();
            return ;
        }
        
        // 如果是POST请求，输出请求体
        if (this.method.equals(METHOD_POST)) {
            // 输出POST参数
            try {
                bos = this.connection.getOutputStream();
                if (this.postBody != null) {
                    bos.write(this.postBody.getBytes());
                }
                if (this.postFilePath != null) {
                    // The file is streamed in 1 KB pieces after any string body, so both can go
                    // into one request.
                    RandomAccessFile raf = new RandomAccessFile(this.postFilePath, "rw");
                    byte[] buf = new byte[1024];
                    int len = raf.read(buf);
                    while (-1 != len) {
                        bos.write(buf, 0, len);
                        len = raf.read(buf);
                    }
                    raf.close();
                }
                bos.flush();
                bos.close();
            } catch (IOException e2) {
                closeQuietly(is, bos);
                notifyError();
                return ;
            }
        } 
        // The collecting buffer exists only when collectBody is set; setCompleteCallback clears
        // that flag.
        ByteArrayOutputStream bos1 = null;
        if (this.collectBody) {
            bos1 = new ByteArrayOutputStream(1024);
        }
        // getResponseCode below sends the request and waits for the status, so both timeouts apply
        // there. HttpURLConnection throws from getInputStream for error statuses such as 404, so
        // those end in an error report, as does any exception from a callback.
        int responseCode;
        try {
            // 获取返回结果
            responseCode = this.connection.getResponseCode();
            Map headerFields = this.connection.getHeaderFields();
            // 回调
            if (this.responseCallback != null) {
                this.responseCallback.onResponse(responseCode, headerFields);
            }
            // 若利用线程没有被中断
            if (!Thread.interrupted()) {
                is = this.connection.getInputStream();
                // Each read fills at most 128 KB, which is 131072 bytes.
                byte[] buffer = new byte[128 * 1024];

                // Thread.interrupted clears the flag as it checks, so a cancel ends the loop at
                // the next pass without throwing.
                while (!Thread.interrupted()) {
                    int bytesRead = is.read(buffer);
                    if (-1 == bytesRead) {
                        break;
                    }

                    if (this.collectBody) {
                        bos1.write(buffer, 0, bytesRead);
                    }
                    if (this.bytesCallback != null) {
                        this.bytesCallback.onBytes(buffer, bytesRead);
                    }
                    // The 200 ms pause after each chunk limits the pace: a 1 MB body needs at
                    // least 8 reads and so at least 1.6 s. An interrupt during the pause throws,
                    // lands in the catch as an error, and cancel's flag then silences that error.
                    Thread.sleep(200);
                }

                if (this.collectBody) {
                    bos1.toByteArray();
                    bos1.close();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            closeQuietly(is, bos1);
            notifyError();
            return ;
        }
        // Only the input stream is closed here; for POST the output stream was already closed
        // after the body was written.
        closeQuietly(is, null);
        // The callback is read once into a local, because cancel may null the field from another
        // thread between the check and the call.
        CompleteCallback completeCb = this.completeCallback;
        if (completeCb != null && !this.cancelled) {
            completeCb.onComplete(responseCode);
        }
    }

    /**
     * 设置响应头监听对象
     * 
     * @param callback 响应头监听对象
     */
    public final void setResponseCallback(ResponseCallback callback) {
        this.responseCallback = callback;
    }

    /**
     * 设置完成结果监听对象
     * 
     * @param callback 完成结果监听对象
     */
    public final void setCompleteCallback(CompleteCallback callback) {
        // Setting a completion callback turns body collection off; a null argument changes
        // nothing.
        if (callback != null) {
            this.completeCallback = callback;
            this.collectBody = false;
        }
    }

    /**
     * 设置错误监听对象
     * 
     * @param callback 错误监听对象
     */
    public final void setErrorCallback(ErrorCallback callback) {
        // A null argument leaves the current error callback in place.
        if (callback != null) {
            this.errorCallback = callback;
        }
    }

    /**
     * 设置数据流操作对象
     * 
     * @param callback 数据流操作对象
     */
    public final void setBytesCallback(BytesCallback callback) {
        // A null argument leaves the current bytes callback in place.
        if (callback != null) {
            this.bytesCallback = callback;
        }
    }

    /**
     * 设置请求方式，并清空请求体、请求体文件路径和请求头
     * 
     * @param method 请求方式
     */
    public final void setMethod(String method) {
        this.method = method;
        this.postBody = null;
        this.postFilePath = null;
        // Headers become null, not empty, and openConnection checks for that.
        this.headers = null;
    }

    /**
     *  取消线程
     */
    public final void cancel() {
        // The flag is set before the callbacks are dropped, so the checks in execute see the
        // cancel.
        this.cancelled = true;
        this.completeCallback = null;
        this.responseCallback = null;
        this.errorCallback = null;
        this.bytesCallback = null;
        // With no worker yet, only the flag is set, and execute returns at its first check. After
        // an interrupt the worker is forgotten, so a second cancel does nothing more.
        if (null != this.worker && !this.worker.isInterrupted()) {
            this.worker.interrupt();
            this.worker = null;
        }
    }

    /**
     * 设置超时时间：连接超时15秒，读超时30秒
     */
    public final void setTimeouts() {
        this.connectTimeout = 1000 * 15;
        this.readTimeout = 1000 * 30;
    }
}
