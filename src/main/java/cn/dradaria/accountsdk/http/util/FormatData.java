/*
 * Declares how a parameter map is turned into an encrypted request and a response is recovered. It
 * also holds the reserved map keys and the prefix length that the encoder and its callers share.
 */
package cn.dradaria.accountsdk.http.util;

import java.util.Map;

interface FormatData {
    final static String FORMAT_DATA_TIMESTAMP = "format_data_timestamp";
    final static String FORMAT_DATA_SIGN = "format_data_sign";
    final static String FORMAT_DATA_RESULT = "format_data_result";
    final static String AUTH_TOKEN_ID = "auth_token_id";
    final static int DEFAULT_INTERVAL_SECOND = 600;
    final static int TIME_STAMP_LENGTH = 8;

    void encodeParms(final Map<String, Object> parms, final String key, final String iv);
    String decodeOuput(final String output, final String key, final String iv);
}
