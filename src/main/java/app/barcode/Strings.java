/*
 * Formats a message by replacing each %s in a template with the next argument, never failing
 * because of an argument. First each argument is turned into a string in place, with null becoming
 * "null" and a throwing toString becoming a marker. Then placeholders are filled in order, and any
 * arguments left over are appended in brackets. isNullOrEmpty simply forwards to Platform.
 */
package app.barcode;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Strings {
    public static boolean isNullOrEmpty(String str) {
        return Platform.stringIsNullOrEmpty(str);
    }

    /**
     * For example, ("%s of %s", 1) gives "1 of %s", and ("a %s", 1, 2) gives "a 1 [2]". The
     * template must not be null.
     */
    public static String lenientFormat(String template, Object... args) {
        String valueOf;
        StringBuilder sb;

        String message;
        int nextArg = 0;
        while (true) {
            int argIndex = nextArg;
            int length = args.length;
            if (argIndex >= length) {
                break;
            }
            // A null argument becomes the text null instead of causing a NullPointerException.
            if (args[argIndex] == null) {
                valueOf = "null";
            } else {
                try {
                    // A toString that throws is caught so that one broken argument does not stop
                    // the whole message from being formatted.
                    valueOf = args[argIndex].toString();
                } catch (Exception e) {
                    Object obj = args[argIndex];
                    String name = obj.getClass().getName();
                    String hexString = Integer.toHexString(System.identityHashCode(obj));
                    // The extra 1 in the capacity is for the @ between the class name and the hex
                    // identity hash.
                    StringBuilder identityBuilder = new StringBuilder(name.length() + 1 + String.valueOf(hexString).length());
                    identityBuilder.append(name);
                    identityBuilder.append('@');
                    identityBuilder.append(hexString);
                    String identity = identityBuilder.toString();
                    Logger logger = Logger.getLogger("com.google.common.base.Strings");
                    Level level = Level.WARNING;
                    int identityLength = identity.length();
                    if (identityLength != 0) {
                        message = "Exception during lenientFormat for ".concat(identity);
                    } else { // not reachable
                        message = new String("Exception during lenientFormat for ");
                    }
                    // The failure is logged at WARNING with the exception attached, and formatting
                    // then goes on with a replacement string.
                    logger.logp(level, "com.google.common.base.Strings", "lenientToString", message, e);
                    String exceptionName = e.getClass().getName();
                    // The 9 covers the fixed characters: "<" (1), " threw " (7) and ">" (1).
                    StringBuilder replacement = new StringBuilder(exceptionName.length() + 9 + identity.length());
                    replacement.append("<");
                    replacement.append(identity);
                    replacement.append(" threw ");
                    replacement.append(exceptionName);
                    replacement.append(">");
                    valueOf = replacement.toString();
                }
            }
            // The argument array is overwritten with the string forms. An array passed directly as
            // the varargs parameter therefore comes back holding strings.
            args[argIndex] = valueOf;
            nextArg = argIndex + 1;
        }
        // The capacity guesses 16 characters per argument on top of the template; for example, a
        // 20-character template with 2 arguments starts at 52.
        StringBuilder builder = new StringBuilder(template.length() + (args.length << 4));
        int templateStart = 0;
        int nextPlaceholder = 0;
        int argCount;
        while (true) {
            int current = nextPlaceholder;
            argCount = args.length;
            if (current >= argCount) {
                break;
            }
            // The search resumes after the last replaced placeholder, so each %s is used at most
            // once. If the template has fewer %s than there are arguments, the loop stops early.
            int indexOf = template.indexOf("%s", templateStart);
            if (indexOf == -1) {
                break;
            }
            builder.append(template, templateStart, indexOf);
            builder.append(args[current]);
            templateStart = indexOf + 2;
            nextPlaceholder = current + 1;
        }
        // Whatever template text follows the last used placeholder is copied unchanged, including
        // any %s left over after the arguments ran out.
        builder.append(template, templateStart, template.length());
        // Arguments without a placeholder are appended in square brackets.
        if (nextPlaceholder < argCount) {
            builder.append(" [");
            int rest = nextPlaceholder + 1;
            sb = builder.append(args[nextPlaceholder]);
            while (true) {
                int restIndex = rest;
                if (restIndex >= args.length) {
                    break;
                }
                sb.append(", ").append(args[restIndex]);
                rest = restIndex + 1;
            }
            sb = sb.append(']');
        }
        // For example, ("x=%s", 5, 6, 7) ends with "x=5 [6, 7]".
        return builder.toString();
    }
}
