package com.syvero.network.utils.errorcode;

/** Maps an error code of the network layer to the text shown to the user. */
public class ErrorCodeUtil {

    public static class ErrorMessage {
        public final int code;
        public final String userMessage;

        ErrorMessage(int code, String userMessage) {
            this.code = code;
            this.userMessage = userMessage;
        }
    }

    public static ErrorMessage getMessage(int code) {
        return new ErrorMessage(code, code == -1 ? "网络连接失败，请检查网络" : "请求失败，请稍后重试（" + code + "）");
    }
}
