/*
 * String constants used as parameter keys. Only ACTION is read in the code shown here, by
 * IntentHelper, which uses it to get the action from Bundle extras, JSON payloads and push-message
 * data.
 */
package com.jaldevel.android.helper;

public class PARAMS {
    public static final String VERSION = "versao";
    public static final String ACTION = "acao";
    public static final String TYPE = "tipo";
    public static final String STATUS = "status";
    public static final String PAYMENT_METHOD = "meio_pagamento";
    public static final String LOGIN_SERVICE = "servico";
    public static final String SCREEN = "tela";
    public static final String MAIN_SCREEN = "tela_principal";
    public static final String ORIGIN = "origem";
    public static final String TEST = "teste";
    public static final String MEAL = "refeicao";
    public static final String QUANTITY = "quantidade";
    public static final String MEAL_SAVE = "detalhe_refeicao_salva";
    public static final String CATEGORY = "categoria";
	public static final String FLOW = "flow";
}
