/*
 * Encrypts a request's parameters and decrypts a response with AES in CBC mode through AesCbc128.
 * encodeParms stamps the map with the current time in seconds and joins every entry into a
 * URL-encoded query string with packageParms. It encrypts that string with Aes128, then rewrites
 * the caller's map in place so it holds only the ciphertext and the auth token id. decodeOuput
 * reverses the response side, and both paths first fit the key and IV to 16 characters.
 */
package cn.dradaria.accountsdk.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AesFormatDataImpl implements FormatData {

	@Override
	public void encodeParms(Map<String, Object> parms, final String key, final String iv) {
		// Both keys are written by this method itself, so a caller map that already holds either
		// one is refused rather than overwritten.
		if (parms.containsKey(FORMAT_DATA_TIMESTAMP) 
				|| parms.containsKey(FORMAT_DATA_RESULT)) {
			throw new SecureClientException(SecureClientException.EXCEPTION_FORBIDDEN_TOKEN);
		}
		parms.put(FORMAT_DATA_TIMESTAMP, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
		// The timestamp is added before packaging, so it travels inside the ciphertext along with
		// the auth token id and every other entry.
		final String dataResult = packageParms(parms);
		// The token id must be read before clear() wipes the map. It is put back in plain text
		// beside the ciphertext, or as a null value if the caller never set it.
		String authTokenId = (String) parms.get(AUTH_TOKEN_ID);
		parms.clear();
		parms.put(FORMAT_DATA_RESULT, Aes128.encode(dataResult, key, iv));
		parms.put(AUTH_TOKEN_ID, authTokenId);
	}

	@Override
	public String decodeOuput(String output, String key, String iv) {
		String decodeResult = Aes128.decode(output, key, iv);
		// Aes128.decode returns an empty string when decryption throws, so a failed decryption
		// also lands here and is reported as an encoding error.
		if (decodeResult.length() < TIME_STAMP_LENGTH) {
			throw new SecureClientException(SecureClientException.EXCEPTION_ERROR_ENCODE);
		}
		// the decrypted output starts with a timestamp prefix that is dropped here
		return decodeResult.substring(TIME_STAMP_LENGTH);
	}
	
    /**
     * Joins entries as key=value with '&' in the map's iteration order, encoding values but not
     * keys as UTF-8 URL text; for example {name="a b", tags=[1, 2]} gives name=a+b&tags=1&tags=2.
     */
    private static String packageParms(final Map<String, Object> parms) {
        Iterator<Map.Entry<String, Object>> iter = parms.entrySet().iterator();
        StringBuilder parmsStr = new StringBuilder();
        while(iter.hasNext())
        {
            Map.Entry<String, Object> entry = iter.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            try {
                // A collection expands into one key=item pair per element, so the same key repeats
                // once for each item.
                if (value instanceof Collection<?>) {
                    Collection<?> valueCollection = (Collection<?>) value;
                    boolean firstTag = true;
                    for (Object item : valueCollection) {
                        if (firstTag) {
                            firstTag = false;
                        } else {
                            parmsStr.append("&");
                        }
                        parmsStr.append(key).append("=").append(URLEncoder.encode(item.toString(), "UTF-8"));
                    }
                } else {
                    // A null value is sent as an empty value, giving just key=.
                    if (value == null) {
                        value = "";
                    }
                    parmsStr.append(key).append("=");
                    parmsStr.append(URLEncoder.encode(value.toString(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The separator goes between entries, so none is written after the last one.
            if (iter.hasNext()) {
                parmsStr.append("&");
            }
        }
        return parmsStr.toString();
    }
    
	private static class Aes128 {
		private static final int AUTH_INFO_LENGTH = 16;
		private static final int AUTH_SUFFIX_CODE = 0;

		/**
		 * One shared AesCbc128 instance serves every encode and decode call.
		 */
		private static final AesCbc128 AES = new AesCbc128();

		static String encode(final String data, final String key, final String iv) {
			String newKey = formatAuthInfo(key);
			String newIv = formatAuthInfo(iv);
			try {
				return AES.cbcEncrypt(newKey, newIv,  data);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		static String decode(final String data, final String key, final String iv) {
			String newKey = formatAuthInfo(key);
			String newIv = formatAuthInfo(iv);
			try {
				return AES.cbcDecrypt(newKey, newIv,  data);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		// truncates or zero-pads the value to exactly AUTH_INFO_LENGTH characters
		private static String formatAuthInfo(final String authInfo) {
			// For example "abc" builds the format %013d, which prints the zero as 13 digits to
			// give abc0000000000000; a 20-character value keeps only its first 16.
			int authInfoLen = authInfo.length();
			String newAuthInfo = authInfo;
			if (authInfoLen > AUTH_INFO_LENGTH) {
				newAuthInfo = authInfo.substring(0, AUTH_INFO_LENGTH);
			} else if (authInfoLen < AUTH_INFO_LENGTH) {
				String format = new StringBuilder("%0").append(AUTH_INFO_LENGTH - authInfoLen).append("d").toString();
				newAuthInfo = newAuthInfo + String.format(format, AUTH_SUFFIX_CODE);
			}
			return newAuthInfo;
		}
	}
}
