package com.jaltato.thinkwarecloud.cn.amba.protocol;

/**
 * Shared protocol enums plus model parsing. Several enums end with Count, which callers may use as
 * a size bound, so new constants belong before it.
 */
public class Enums {
    /**
     * Returned by parseModel only for a null name; a non-null name that matches nothing gives
     * UnknownModel, not this default.
     */
    public static final AmbaModel DEFAULT_MODEL = AmbaModel.F800PRO;

    public enum AmbaConnectionState {
        ClientNotConnected,    // 클라이언트와 서버 모두 연결안됨
        ClientConnecting,    // 클라이언트만 연결중
        ClientConnected,    // 서버와 클라이언트 모두 연결됨
        ClientDisconnecting,    // 클라이언트만 연결해제중
        NotConnected,    // 클라이언트와 서버 모두 연결안됨
        Connecting,    // 클라이언트와 서버 모두 연결중
        Connected,    // 클라이언트와 서버 모두 연결됨
        Disconnecting    // 클라이언트와 서버 모두 연결해제중
    }

    /**
     * Nothing means success. BinarySocketConnector reports a successful connect with this same
     * reason through its disconnection notice.
     */
    public enum AmbaDisconnectionReason {
        Nothing,                // No Error
        Unknown,                // Unknown
        ByUser,                    // By User. Good
        ConnectionFailure,        // Tcp connection failure from Socket.connect()
        ReaderStreamError,        // I/O error on Socket's reader stream
        WriterStreamError,        // I/O error on Socket's writer stream
        ResponseError,            // Bad Server Response from tickjson$
        TimeoutExpired,            // isExpired is true
        SystemTimeout,            // otherSide is true
        RequestTimeout,
        WiFiNotEnabled,            // User disabled Wi-Fi during the process
        NoWiFi,                    // Connectivity Service is not aware of Wi-Fi
        InvalidSsid,            // Connectivity Service is aware of Wi-Fi, but not the SSID we like
        NoLocalIpAddress,        // Got Wi-Fi but unable to get the Wi-Fi IP address
        ServerShutdown,            // Bad Server Response from tickjson$
        ServerError,
        ResetWiFi,                // User try to turn ON/OFF Wi-Fi AP during app is running
        BurnFirmware,            // User try to Burn(Update) Firmware during app is running
        WifiOff,                // User set wifi off in device
        Count,
    }

    public enum AmbaDownloadError {
        /**
         * 0: Nothing happened. Good.
         */
        Nothing,
        /**
         * 1: Phone does not have enough storage for the download
         */
        InsufficientMemory,
        /**
         * 2: Server reported failure
         */
        ServerReportedFailure,
    }

    public enum AmbaUploadError {
        /**
         * 0: 좋음, 성공.
         */
        Nothing,
        /**
         * 1: 블랙박스의 내부 메모리가 부족, 전송 불가
         */
        InsufficientMemory,
        /**
         * 2: 전송 중 멈춘경우.
         */
        UserCanceled,
        /**
         * 3: Server reported failure
         */
                ServerReportedFailure,
    }

    /**
     * Count sits in the middle here, so constants after it (Safe, F800PRO and on) do not fall
     * below Count by ordinal.
     */
    public enum AmbaModel {
        Null,
        UnknownModel,
        F750,
        F770,
        IB01,
        X350,
        IB01_AU,
        F800,
        Count,
        Safe,
        F800PRO,
        F200,
        Remote,
        FA200,
        Q800PRO
    }

    public enum AmbaNotification {
        UnknownError,
        StartingConversation,
        RearCamDisconnection,
        FileDownloadComplete,
        FileDownloadFail,
        Timeout,
        ModelDetected,
        Count
    }

    /**
     * Matching is exact and case-sensitive. The combined name "F800;F750" maps to F800, and
     * "IB01_AU", "Safe" and "Remote" never come from here.
     */
    public static AmbaModel parseModel(String model) {
        return model == null ? DEFAULT_MODEL :
                "F200".equals(model) ? AmbaModel.F200 :
                        "FA200".equals(model) ? AmbaModel.FA200 :
                                "F750".equals(model) ? AmbaModel.F750 :
                                        "F770".equals(model) ? AmbaModel.F770 :
                                                "X350".equals(model) ? AmbaModel.X350 :
                                                        "IB01".equals(model) ? AmbaModel.IB01 :
                                                                "F800;F750".equals(model) ? AmbaModel.F800 :
                                                                        "F800".equals(model) ? AmbaModel.F800 :
                                                                                "F800PRO".equals(model) ? AmbaModel.F800PRO :
                                                                                        "Q800PRO".equals(model) ? AmbaModel.Q800PRO : AmbaModel.UnknownModel;
    }
}
