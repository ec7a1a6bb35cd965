package spa.lyh.cn.ft_httpcenter.model;

/**
 * The server's reply envelope: a status code (200 is success) and its payload.
 */
public class JsonFromServer {
    public int code;
    public Object info;
}
