/*
 * Response bean listing the video sources for a lane's cameras. Each CameraVideoPath entry carries
 * a type, a play source, a camera name and a list of URLs.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

import java.util.List;

/**
 * 车道摄像头可用的视频地址
 */
public class ParkingCameraVideoPaths {

    private List<CameraVideoPath> videoPathList;

    public List<CameraVideoPath> getVideoPathList() {
        return videoPathList;
    }

    public static class CameraVideoPath {
        private int type; // 1 主摄像头
        private String playSource;
        /**
         * One camera can offer several URLs in this list.
         */
        private List<String> urls;
        private String cameraName;

        public int getType() {
            return type;
        }

        public String getPlaySource() {
            return playSource;
        }

        public List<String> getUrls() {
            return urls;
        }

        public String getCameraName() {
            return cameraName;
        }
    }
}
