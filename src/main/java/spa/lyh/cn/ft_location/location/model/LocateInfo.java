package spa.lyh.cn.ft_location.location.model;

/**
 * Where the device was last seen; both zero when nothing is known.
 */
public class LocateInfo {
    public double latitude;
    public double longitude;
}
