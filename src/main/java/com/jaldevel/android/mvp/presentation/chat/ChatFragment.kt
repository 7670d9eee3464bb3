/*
 * Lets a signed-in user open the in-app support chat as one of two audiences, nutritional or
 * consulting, and sets a schedule hint based on the device and diet plan. onViewCreated sets up
 * the toolbar, logs the screen view and wires up both buttons. Each click logs its own event and
 * stops when there is no profile. Otherwise it registers the user with Intercom through setUser
 * and then opens the messenger through initIntercomChat. getParamsMap supplies the UTM attributes
 * whose utm_content tells the two buttons apart.
 */
package com.jaldevel.android.mvp.presentation.chat

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jaldevel.android.DSApplication
import com.jaldevel.android.R
import com.jaldevel.android.helper.FirebaseAnalyticsHelper
import com.jaldevel.android.mvp.presentation.common.ui.BaseMvpFragment

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

class ChatFragment : BaseMvpFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView =  inflater.inflate(R.layout.fragment_chat, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(R.id.customToolbar)

        setupDefaultToolbar(
            toolbar = toolbar,
            titleString = getString(R.string.support_chat_title)
        )

        // Logged once for each view creation, separate from the per-button click events below.
        FirebaseAnalyticsHelper.logIntercomViewed(activity, INTERCOM_OPEN)

        requireView().findViewById<Button>(R.id.nutritional).setOnClickListener {

            FirebaseAnalyticsHelper.logIntercomViewed(activity, INTERCOM_NUTRI_CLICK)

            // setUser and initIntercomChat both read getProfile().user, so a click without a
            // profile only logs the event and opens nothing.
            if (DSApplication.getProfile() == null) return@setOnClickListener

            setUser()

            initIntercomChat(true)
        }
        requireView().findViewById<Button>(R.id.consulting).setOnClickListener{

            FirebaseAnalyticsHelper.logIntercomViewed(activity, INTERCOM_CONSULT_CLICK)

            if (DSApplication.getProfile() == null) return@setOnClickListener

            setUser()

            initIntercomChat(false)

        }

            // Null when there is no profile; the plan checks below then fall through.
            val user = if(DSApplication.getProfile() == null){ null }else{DSApplication.getProfile().user }

        // The API-level check comes first, so devices below LOLLIPOP_MR1 always get that text
        // whatever the plan. If the user is null or on neither plan, the text from the layout
        // stays.
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            requireView().findViewById<TextView>(R.id.scheduleChatText).text = getText(R.string.chat_phone_text_api_19)
        }else if(user != null && user.isDetox())
        {
            requireView().findViewById<TextView>(R.id.scheduleChatText).text=getText(R.string.chat_phone_text_detox)
        }else if(user != null && user.isLowCarb())
        {
            requireView().findViewById<TextView>(R.id.scheduleChatText).text=getText(R.string.chat_phone_text_lowcarb)
        }

    }

    /**
     * Builds three entries: utm_content is "nutricional" or "consultor" depending on the button,
     * while medium and source are fixed.
     */
    private fun getParamsMap(isNutritional: Boolean): HashMap<String, String> {

        val value = if (isNutritional) UTM_CONTENT_NUTRITIONAL else UTM_CONTENT_CONSULTOR

        return object : HashMap<String, String>() {
            init {
                put(UTM_CONTENT, value)
                put(UTM_MEDIUM, UTM_MEDIUM_VALUE)
                put(UTM_SOURCE, UTM_SOURCE_VALUE)
            }
        }
    }

    private fun setUser() {
        // The numeric user id is turned into a string by concatenating it with an empty string,
        // and is registered together with the email.
        val registration = Registration.create()
            .withUserId("" + DSApplication.getProfile().user.id)
            .withEmail(DSApplication.getProfile().user.email)

        Intercom.client().registerIdentifiedUser(registration)
    }

    /**
     * Runs after setUser, so the name and UTM attributes go to the user who was just registered
     * before the messenger opens.
     */
    private fun initIntercomChat(isNutritional: Boolean) {

        val userAttributes = UserAttributes.Builder()
            .withName(DSApplication.getProfile().user.name)
            .withCustomAttributes(getParamsMap(isNutritional))
            .build()
        Intercom.client().updateUser(userAttributes)

        Intercom.client().displayMessenger()
    }

    /**
     * The UTM keys and values feed getParamsMap; the INTERCOM_ values are the analytics event
     * names logged in onViewCreated.
     */
    companion object {
        const val UTM_CONTENT = "utm_content"
        const val UTM_MEDIUM_VALUE = "android"
        const val UTM_SOURCE_VALUE = "dieta e saude"
        const val UTM_CONTENT_NUTRITIONAL = "nutricional"
        const val UTM_CONTENT_CONSULTOR = "consultor"
        const val UTM_MEDIUM = "utm_medium"
        const val UTM_SOURCE = "utm_source"
        const val INTERCOM_OPEN = "open_intercom"
        const val INTERCOM_NUTRI_CLICK = "open_intercom_nutri"
        const val INTERCOM_CONSULT_CLICK = "open_intercom_consult"
    }
}
