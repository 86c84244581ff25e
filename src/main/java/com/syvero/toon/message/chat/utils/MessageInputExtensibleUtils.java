package com.syvero.toon.message.chat.utils;

import android.content.Context;

import com.syvero.toon.common.utils.AppContextUtils;

/** Keeps the chat input panel's buttons (JSON list) for group and single chats. */
public class MessageInputExtensibleUtils {

    public static void putExtensibleMessageInputDataListFromSp(boolean isGroup, String json) {
        AppContextUtils.getAppContext().getSharedPreferences("message_input_panel", Context.MODE_PRIVATE).edit()
                .putString(isGroup ? "group" : "single", json).apply();
    }
}
