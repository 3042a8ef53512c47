/*
 * Carries a request failure as an exception whose message is either one of the two keys below or a
 * sentence for the user. toString() turns the keys into Chinese sentences, so toString() is the
 * text meant for display and getMessage() is the raw key.
 */
package com.vallavex.qiye.Base;

/**
 * 请求过程中的错误。构造参数可以是直接给用户看的提示，也可以是一个错误键：
 * "network"（网络不通）、"json.exception"（数据解析失败）。toString() 总是给出用户能读的句子。
 */
public class ErrorMsg extends Exception {

    private static final long serialVersionUID = 1L;

    public static final String NETWORK = "network";
    public static final String JSON_EXCEPTION = "json.exception";

    public ErrorMsg(String msg) {
        super(msg);
    }

    /** 是否是网络错误 */
    public boolean isNetWorkError() {
        // Compares the raw message, so only the exact key counts; a server sentence that merely
        // mentions the network is not a network error.
        return NETWORK.equals(getMessage());
    }

    @Override
    public String toString() {
        String msg = getMessage();
        if (NETWORK.equals(msg)) {
            return "网络连接失败，请检查网络设置";
        }
        if (JSON_EXCEPTION.equals(msg)) {
            return "数据解析错误";
        }
        // A server message or a plain sentence is shown as it is.
        return msg == null ? "未知错误" : msg;
    }
}
