/*
 * Turns a Retrofit error from the token issuer into exactly one outcome on the callback. A null
 * error or an error with no HTTP response gives a generic request error. Otherwise the body is
 * read as a LoginErrorResponse, and its HTTP status and error code choose among the invalid-login,
 * social-login-not-associated and request-error callbacks. Any exception while reading the body
 * also falls back to the generic request error.
 */
package com.jaldevel.android.login;

import com.jaldevel.android.data.login.LoginErrorResponse;

import retrofit.RetrofitError;

public class ErrorHelper {

    public void handleTokenIssuerError(RetrofitError error, OnErrorCallback callback) {

        try {
            if (error == null || error.getResponse() == null) {
                callback.onRequestError(new RequestException("Algo deu errado, tenta novamente mais tarde."));
                return;
            }

            // If the body cannot be read into this shape, the exception from here or from the next
            // line is handled by the catch below, which sends the generic message.
            LoginErrorResponse errorResponse = (LoginErrorResponse) error.getBodyAs(LoginErrorResponse.class);
            String message = errorResponse.getErrorResponse().getDescription();

            switch (error.getResponse().getStatus()) {
                case 400:
                    callback.onInvalidLogin(new InvalidLoginException(message));
                    break;
                case 401:

                    // For example, a 401 with code "1.2" reaches onSocialLoginNotAssociated, while
                    // "1.1" or any other code is reported as an invalid login.
                    if (errorResponse.getErrorResponse().getCode().equals("1.1")) { // invalid login
                        callback.onInvalidLogin(new InvalidLoginException(message));
                    } else if (errorResponse.getErrorResponse().getCode().equals("1.2")) { // social login not associated
                        callback.onSocialLoginNotAssociated(new SocialLoginNotAssociatedException(message));
                    } else { // general 401 error
                        callback.onInvalidLogin(new InvalidLoginException(message));
                    }

                    break;
                default:
                    // Any status other than 400 or 401, such as 500, becomes a request error
                    // carrying the server's description.
                    callback.onRequestError(new RequestException(message));
                    break;

            }
        } catch (Exception e) {
            String genericMessage = "Algo deu errado, tenta novamente mais tarde.";
            callback.onRequestError(new RequestException(genericMessage));
        }

    }

    /**
     * Outcomes the caller handles. Each exception carries the message that handleTokenIssuerError
     * picked.
     */
    public interface OnErrorCallback {

        void onInvalidLogin(InvalidLoginException e);

        void onRequestError(RequestException e);

        void onUserAlreadyRegistered(UserAlreadyRegisteredException e);

        void onSocialLoginNotAssociated(SocialLoginNotAssociatedException e);
    }
}
