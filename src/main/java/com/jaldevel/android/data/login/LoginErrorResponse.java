package com.jaldevel.android.data.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body of the authentication calls, read with RetrofitError.getBodyAs. The code tells
 * the cases apart: "1.1" invalid login, "1.2" social login not associated with an account.
 * Fields carry @Expose because the authentication client's Gson keeps only those.
 */
public class LoginErrorResponse {

    @Expose
    @SerializedName("ErrorResponse")
    private ErrorResponse errorResponse;

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public static class ErrorResponse {

        @Expose
        @SerializedName("Code")
        private String code;

        @Expose
        @SerializedName("Description")
        private String description;

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Data the server keeps of a sign-up that was started but not finished; passed along
         * with the error it came with.
         */
        public static class PreRegistration {
        }
    }
}
