/*
 * Holds the shared call constants: scene, media type, role, status, hangup reason and video
 * rotation. The int-backed enums use a linear convert lookup, so integer codes can be turned back
 * into constants without throwing.
 */
package com.evrovex.android.mobile.seat.call;

public class CallDefine {

    public static enum Scene {
        Unknown(0),
        PARING_CALL(1)
        ;
        private int value;

        private Scene(int i) {
            value = i;
        }

        public int intValue() {
            return value;
        }

        /**
         * Scans values() and falls back to Unknown for any code that has no match, so convert(7)
         * returns Unknown instead of null or an exception.
         */
        public static Scene convert(int value) {
            for (Scene v : values()) {
                if (v.intValue() == value) {
                    return v;
                }
            }
            return Unknown;
        }
    }


    public static enum CallType {
        Unknown(0), // 未知
        Audio(1), // 音频
        Video(2), // 视频
        ;
        private int value;

        private CallType(int i) {
            value = i;
        }

        public int intValue() {
            return value;
        }

        /**
         * Same fallback as Scene: convert(2) returns Video, and convert(3) returns Unknown.
         */
        public static CallType convert(int value) {
            for (CallType v : values()) {
                if (v.intValue() == value) {
                    return v;
                }
            }
            return Unknown;
        }
    }


    public static enum Role {
        None(0), // 未知角色
        Caller(1), // 呼叫发起者
        Answer(2), // 呼叫应答者
        ;
        private int value;

        private Role(int i) {
            value = i;
        }

        public int intValue() {
            return value;
        }

        /**
         * Unmatched codes map to None, so callers must treat None as "no usable role" and not as
         * an error.
         */
        public static Role convert(int value) {
            for (Role v : values()) {
                if (v.intValue() == value) {
                    return v;
                }
            }
            return None;
        }
    }


    /**
     * Carries no int codes and no convert method, so these values are used only as Java constants.
     */
    public static enum Status {
        None,
        Waiting,
        Accept,
    }


    /**
     * Passed to CallEngine.hangup and CallKit.hangup, together with a tips string, to record why a
     * call ended. CallKitImpl uses HANGUP_ERROR when the calling view cannot be created.
     */
    public static enum HangupType {
        NONE,

        HANGUP_LOCAL,//本地挂断
        HANGUP_REMOTE,//远端挂断
        HANGUP_WAITING_TIMEOUT,//等待超时
        HANGUP_ACCEPT_TIMEOUT,//接听超时
        HANGUP_REJECT_ANSWER,
        HANGUP_REJECT_BUSY,
        HANGUP_MESSAGE,
        HANGUP_ANSWER_BUSINESS_ERROR,
        HANGUP_ENTER_ROOM_ERROR,
        HANGUP_ERROR,

    }


    public static enum Rotation {
        Rotation_0(0),
        Rotation_90(1),
        Rotation_180(2),
        Rotation_270(3),
        ;

        private int value;

        private Rotation(int r) {
            this.value = r;
        }

        public int intValue() {
            return value;
        }

        /**
         * Codes are quarter-turn indexes, not degrees: convert(2) gives Rotation_180, while
         * convert(180) matches nothing and falls back to Rotation_0.
         */
        public static Rotation convert(int value) {
            for (Rotation v : values()) {
                if (v.intValue() == value) {
                    return v;
                }
            }
            return Rotation_0;
        }

    }



}
