package spa.lyh.cn.lib_https.listener;

/**
 * Receives a request's outcome on the main thread.
 */
public interface DisposeDataListener {
    /**
     * The server's reply, parsed into the type the call asked for.
     */
    void onSuccess(Object responseObj);

    /**
     * The request failed or its reply could not be read.
     */
    void onFailure(Object reasonObj);
}
