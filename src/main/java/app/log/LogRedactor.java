/*
 * Masks secrets in log text with *** through five regex passes in a fixed order: header values,
 * bearer tokens, JSON fields, query parameters, then sk_ or mtk_ tokens. Keys and prefixes are
 * kept, so the log still shows what was hidden.
 */
package app.log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LogRedactor {

    /**
     * Masks everything after the separator to the end of the line: "Cookie: a=1; b=2" becomes
     * "Cookie: ***".
     */
    public static final Pattern authHeaderPattern = Pattern.compile(
            "(?i)(authorization|x-api-key|cookie|set-cookie)(\\s*[:=]\\s*)([^\\r\\n]+)");

    /**
     * Keeps "Bearer " and masks the token characters that follow it.
     */
    public static final Pattern bearerPattern = Pattern.compile(
            "(?i)(bearer\\s+)[A-Za-z0-9._~+/=-]+");

    /**
     * Needs at least six characters after the underscore: sk_abcdef12 becomes sk_***, while sk_abc
     * stays as it is.
     */
    public static final Pattern tokenPattern = Pattern.compile(
            "\\b(sk|mtk)_[A-Za-z0-9_]{6,}");

    /**
     * Group 1 runs from the quoted key through the colon. Group 2 is either a quoted string that
     * may contain escapes, or a bare value that ends at a comma, brace or whitespace.
     */
    public static final Pattern bodySecretPattern = Pattern.compile(
            "(?i)(\"(?:password|passwd|pwd|newPassword|oldPassword|token|accessToken|refreshToken|deviceToken|api_token|apiKey|api_key|secret|clientSecret|otp|pin|passphrase|dbKey)\"\\s*:\\s*)"
                    + "(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}\\s]+)");

    public static final Pattern querySecretPattern = Pattern.compile(
            "(?i)([?&](?:password|passwd|pwd|newPassword|oldPassword|token|accessToken|refreshToken|deviceToken|api_token|apiKey|api_key|secret|clientSecret|otp|pin|passphrase|dbKey)=)([^&\\s]+)");

    public static String redact(String message) {
        // Null becomes an empty string, and an empty string comes back unchanged.
        if (message == null || message.isEmpty()) return message == null ? "" : message;
        // Headers run first, so in "Authorization: Bearer x" the whole value is already *** before
        // the bearer pass.
        String s = authHeaderPattern.matcher(message).replaceAll("$1$2***");
        s = bearerPattern.matcher(s).replaceAll("$1***");
        Matcher body = bodySecretPattern.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (body.find()) {
            String key = body.group(1);
            String value = body.group(2);
            // Keeps the JSON shape: {"pin":"1234"} becomes {"pin":"***"}, and {"otp":123} becomes
            // {"otp":***}.
            String replacement = value.startsWith("\"") ? "\"***\"" : "***";
            // quoteReplacement stops a $ or backslash in the key from being read as a group
            // reference.
            body.appendReplacement(sb, Matcher.quoteReplacement(key + replacement));
        }
        body.appendTail(sb);
        s = sb.toString();
        // ?token=abc&x=1 becomes ?token=***&x=1.
        s = querySecretPattern.matcher(s).replaceAll("$1***");
        return tokenPattern.matcher(s).replaceAll("$1_***");
    }

}
