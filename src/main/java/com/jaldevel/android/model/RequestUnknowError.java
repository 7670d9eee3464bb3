package com.jaldevel.android.model;

/**
 * Declares no members. The note below lists error kinds and their types.
 */
public class RequestUnknowError {

    /*
       FIXME tratar de acordo com o tipo do erro, lancar mensagens customizadas
      - Connection Problem (go to settings)
      - Unknown Error
      - Other Error

      type - http status code
      - NETWORK, 403
      - HTTP, 500

      */


}
