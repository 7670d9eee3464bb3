/*
 * Shared compile-time constants: a chat API base address and a fragment tag.
 */
package com.jaldevel.android.mvp.presentation.common.utils

class Constants {

    companion object  {
        const val CHAT_URL = "https://chatapi.example/api/"
        const val CHAT_FRAGMENT = "chat_fragment"
    }

}
