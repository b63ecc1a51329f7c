package com.tallania.photocollage.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * Text helpers of the magazine views and the feedback e-mail.
 */
public class CommonUtils {

    /**
     * Same form as SvgParseUtil.buildStickBlock looks for: "FF00" followed by a sequence of two
     * hex digits whose last one is 1-9 or A-E, e.g. "#FF0003".
     */
    private static final Pattern STICK_BLOCK_PATTERN = Pattern.compile("FF00[0-9A-F][1-9A-E]");

    /**
     * True when a magazine shape's fill colour marks a stick block (a text block configured in
     * the template plist under the lower-cased colour).
     */
    public static boolean isStickBlock(String fillColor) {
        return STICK_BLOCK_PATTERN.matcher(fillColor.toUpperCase()).find();
    }

    /**
     * Upper-cases the first letter of every word, e.g. "happy new;year" gives "Happy New;Year".
     * Words are separated by white space or by ';', the line separator of magazine texts.
     */
    public static String uppercaseCapital(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c) || c == ';') {
                wordStart = true;
                builder.append(c);
            } else if (wordStart) {
                builder.append(Character.toUpperCase(c));
                wordStart = false;
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Opens the user's e-mail app with a new message to address.
     */
    public static void startEmail(Context context, String subject, String content, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(intent);
    }
}
