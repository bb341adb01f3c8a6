/*
 * Query for a lane camera's video address, adding accepted protocols and formats to the inherited
 * ParkingLaneOption fields.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 通道摄像头视频地址查询条件
 */
public class ParkingCameraVideoPathFind extends ParkingLaneOption {


    public static final String PROTOCOL_HTTP = "http";
    public static final String PROTOCOL_HTTPS = "https";
    public static final String PROTOCOL_RTMP = "rtmp";
    public static final String PROTOCOL_TCP = "tcp";
    public static final String PROTOCOL_P2P = "p2pproxy";

    public static final String FORMAT_H264 = "h264";
    public static final String FORMAT_FLV = "flv";



    /**
     * 支持的协议：  多选 ",":逗号间隔
     * p2pproxy
     * http
     * https
     * rtmp
     * tcp
     */
    private String protocols;

    /**
     * 格式要求  多选 ",":逗号间隔
     * h264
     * flv
     */
    private String formats;


    public String getProtocols() {
        return protocols;
    }

    /**
     * Takes a comma-separated list built from the PROTOCOL_* constants; for example PROTOCOL_HTTP
     * + "," + PROTOCOL_RTMP gives "http,rtmp". formats works the same way with FORMAT_*.
     */
    public void setProtocols(String protocols) {
        this.protocols = protocols;
    }

    public String getFormats() {
        return formats;
    }

    public void setFormats(String formats) {
        this.formats = formats;
    }
}
