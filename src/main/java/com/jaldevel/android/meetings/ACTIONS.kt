package com.jaldevel.android.meetings

/**
 * Action strings are matched by exact value, so senders and receivers must use these constants
 * rather than retyping the text.
 */
object ACTIONS {


    /**
     * Carrega uma lista de reuniões disponíveis
     */
    val ACTION_MEETINGS_GET_AVAILABLE_MEETINGS = "com.jaldevel.android.meetings.ACTION_MEETINGS_GET_AVAILABLE_MEETINGS"
    /**
     * Receivers compare this value, not the constant's name, so keep the value exactly as spelled.
     */
    val ACTION_MEETINGS_GET_AVAILABLE_MEETINGS_SUCCESS = "com.jaldevel.android.meetings.ACTION_MEETINGS_GET_AVAILABLE_MEETINGS_SUCESS"
    val ACTION_MEETINGS_GET_AVAILABLE_MEETINGS_FAIL = "com.jaldevel.android.meetings.ACTION_MEETINGS_GET_AVAILABLE_MEETINGS_FAIL"


    /**
     * Notificação pré reunião (reminder)
     */
    val ACTION_MEETINGS_MEETING_REMINDER = "com.jaldevel.android" + "ACTION_MEETINGS_MEETING_REMINDER"

    /**
     * The prefix is joined without a separator, and only the resulting string is matched.
     */
    val ACTION_MEETINGS_MEETING_STARTING = "com.jaldevel.android" + "ACTION_MEETINGS_MEETING_STARTING"

    val ACTION_MEETINGS_MEETING_CANCELED = "com.jaldevel.android" + "ACTION_MEETINGS_MEETING_CANCELED"

    val ACTION_MEETINGS_MEETING_CHANGED = "com.jaldevel.android" + "ACTION_MEETINGS_MEETING_CHANGED"


    /**
     * Ativa os alarmes de reunião
     */
    val ACTION_MEETINGS_ACTIVATE_REMINDER = "com.jaldevel.android" + "ACTION_MEETINGS_ACTIVATE_REMINDER"

    val ACTION_MEETINGS_DEACTIVATE_REMINDER = "com.jaldevel.android" + "ACTION_MEETINGS_DEACTIVATE_REMINDER"


    /**
     * Posta um alarme para notificação de reunião
     */
    val ACTION_MEETINGS_POST_REMINDER = "com.jaldevel.android" + "ACTION_MEETINGS_POST_REMINDER"

    /**
     * Remove um alarme de notificação de reunião
     */
    val ACTION_MEETINGS_POST_REMOVE_REMINDER = "com.jaldevel.android" + "ACTION_MEETINGS_POST_REMOVE_REMINDER"



    /**
     * Registra um status de atendimento a reunião
     */
    val ACTION_MEETINGS_REGISTER_WATCHING = "com.jaldevel.android" + "ACTION_MEETINGS_REGISTER_WATCHING"

    /**
     * Posta um status de atendimento a reunião
     */
    val ACTION_MEETINGS_POST_REGISTER_WATCHING = "com.jaldevel.android" + "ACTION_MEETINGS_POST_REGISTER_WATCHING"



    /**
     * Trata as reuniões como "agendas" de reuniões
     */
    val ACTION_GET_MEETING_SCHEDULE = "com.jaldevel.android" + "ACTION_GET_MEETING_SCHEDULE"
    /**
     * No failure counterpart exists here, so callers of the schedule action can only react to
     * success.
     */
    val ACTION_GET_MEETING_SCHEDULE_SUCCESS = "com.jaldevel.android" + "ACTION_GET_MEETING_SCHEDULE_SUCCESS"

}
