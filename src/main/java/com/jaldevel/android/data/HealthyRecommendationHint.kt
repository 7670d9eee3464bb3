/*
 * Serializable record holding Codigo, Nome, UrlImagemBackground and the string lists Pode and
 * NaoPode.
 */
package com.jaldevel.android.data

import java.io.Serializable
import java.util.ArrayList

class HealthyRecommendationHint(
        var Codigo: Long,
        var Nome: String,
        var UrlImagemBackground: String,
        var Pode: ArrayList<String>,
        var NaoPode: ArrayList<String>) : Serializable
