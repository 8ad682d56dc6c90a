/*
 * Null-tolerant string helpers: comparisons, MAC address formatting, decoding of zero-terminated
 * byte strings, and splitting lists and key=value text. An instance holds one mutable string, used
 * as an out parameter by splitKeyValue. Its equals and hashCode treat a null value the same as an
 * empty one.
 */
package app.core;

import android.text.TextUtils;

import com.dothantech.common.ByteCursor;
import com.dothantech.common.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class StringUtils {
   public String value = null;

   static {
      Logger3.getLogger("DzCommon");
      new CaseSensitiveComparator();
      new ReverseCaseSensitiveComparator();
      new CaseInsensitiveComparator();
      new ReverseCaseInsensitiveComparator();
   }

   public static String formatMac(byte first, byte second, byte third, byte fourth, byte fifth, byte sixth) {
      // & 0xff turns signed bytes into 0..255 before formatting, so (byte)-1 prints as FF; digits
      // are uppercase.
      return String.format("%02X:%02X:%02X:%02X:%02X:%02X", Integer.valueOf(first & 0xff), Integer.valueOf(second & 0xff), Integer.valueOf(third & 0xff), Integer.valueOf(fourth & 0xff), Integer.valueOf(fifth & 0xff), Integer.valueOf(sixth & 0xff));
   }

   public static String repeatChar(char ch, int count) {
      // Zero or negative counts give an empty string.
      if (count <= 0) {
         return "";
      } else {
         StringBuilder builder = new StringBuilder(count);

         for (int i = 0; i < count; ++i) {
            builder.append(ch);
         }

         return builder.toString();
      }
   }

   public static String nonNull(String text) {
      return text == null ? "" : text;
   }

   public static String safeSubstring(String text, int start, int end) {
      // Null or empty text is returned as is.
      if (TextUtils.isEmpty(text)) {
         return text;
      } else {
         // end is clamped to the length and a start past the end gives "": "abcdef" with 2 and 10
         // gives "cdef", with 7 and 9 gives "". start must still be non-negative and not above
         // end.
         return start >= text.length() ? "" : (end >= text.length() ? text.substring(start) : text.substring(start, end));
      }
   }

   public static String formatMac(byte[] bytes) {
      // Null or fewer than six bytes gives null; only the first six bytes are used.
      return bytes != null && bytes.length >= 6 ? formatMac(bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5]) : null;
   }

   public static String formatMac(byte[] bytes, int offset) {
      // Needs six bytes from offset: with an 8-byte array, offset 2 works and offset 3 gives null.
      return bytes != null && offset >= 0 && offset + 6 <= bytes.length ? formatMac(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3], bytes[offset + 4], bytes[offset + 5]) : null;
   }

   public static String decodeString(byte[] bytes, int start, int end) {
      // Uses a fresh cursor and the default charset.
      return decodeString(bytes, new ByteCursor(start), end, (String)null);
   }

   // Decodes up to the first zero byte; the cursor is moved past it.
   public static String decodeString(byte[] bytes, ByteCursor cursor, int end, String charsetName) {
      // Null bytes, a negative cursor, a cursor past end, or an end past the array all give null,
      // and the cursor is left untouched.
      if (bytes != null && cursor.position >= 0 && cursor.position <= end) {
         if (end > bytes.length) {
            return null;
         } else {
            try {
               int start = cursor.position;
               // Without a zero byte the whole range is decoded and the cursor ends at end. The
               // cursor has already moved if decoding later fails. Example: "AB\0CD" from 0 to 5
               // returns "AB" and leaves the cursor at 3.
               cursor.position = end;

               for(int i = start; i < end; ++i) {
                  if (bytes[i] == 0) {
                     cursor.position = i + 1;
                     end = i;
                     break;
                  }
               }

               String charset;
               if (TextUtils.isEmpty(charsetName)) {
                  // A null or empty charset name falls back to CommonUtils.getCharsetName.
                  charset = CommonUtils.getCharsetName();
               } else {
                  charset = charsetName;
               }

               String result = new String(bytes, start, end - start, charset);
               return result;
            } catch (Throwable t) {
               t.printStackTrace();
               return null;
            }
         }
      } else {
         return null;
      }
   }

   public static boolean splitKeyValue(String text, StringUtils keyOut, StringUtils valueOut) {
      if (text == null) {
         return false;
      } else {
         // 61 is '='; only the first one splits, so " a = b=c " gives key "a" and value "b=c".
         // Text without '=' yields the trimmed key and a null value. Null text returns false and
         // leaves both outputs unchanged.
         int index = text.indexOf(61);
         if (index < 0) {
            keyOut.value = text.trim();
            valueOut.value = null;
         } else {
            keyOut.value = text.substring(0, index).trim();
            valueOut.value = text.substring(index + 1).trim();
         }

         return true;
      }
   }

   public static boolean isEqual(String first, String second) {
      if (first == null) {
         // null equals only null.
         return second == null;
      } else {
         return first.equals(second);
      }
   }

   public static String toUpperCase(String text) {
      if (TextUtils.isEmpty(text)) {
         return text;
      } else {
         return text.toUpperCase(Locale.getDefault());
      }
   }

   public static boolean isEqualIgnoreCase(String first, String second) {
      if (first == null) {
         return second == null;
      } else {
         return first.equalsIgnoreCase(second);
      }
   }

   public static int compare(String first, String second) {
      if (first == null) {
         // null sorts before any non-null string; two nulls are equal.
         return second == null ? 0 : -1;
      } else {
         return second == null ? 1 : first.compareTo(second);
      }
   }

   public static boolean isValidMac(String text) {
      if (TextUtils.isEmpty(text)) {
         return false;
      } else {
         // Only rejects an empty value or the all-zero address in either letter case; the format
         // itself is not checked.
         return !text.equalsIgnoreCase("00:00:00:00:00:00");
      }
   }

   public static int compareIgnoreCase(String first, String second) {
      if (first == null) {
         return second == null ? 0 : -1;
      } else {
         return second == null ? 1 : first.compareToIgnoreCase(second);
      }
   }

   public static String[] splitList(String text) {
      if (text == null) {
         return null;
      } else if (TextUtils.isEmpty("\\|;,")) {
         return new String[]{text};
      } else {
         String pattern = "";

         for(int i = 0; i < "\\|;,".length(); ++i) {
            pattern = pattern + "|" + "\\|;,".charAt(i);
         }

         // Builds the regex class [\|||;|,], which splits on '|', ';' and ','; the backslash only
         // escapes the first pipe. Null text returns null, and String.split drops trailing empty
         // items, so "a,,b;" gives "a", "", "b".
         return text.split("[" + pattern.substring(1) + "]");
      }
   }

   // Returns the smallest index in text of any of the given characters, or -1.
   public static int indexOfAny(String text, String chars) {
      boolean empty = TextUtils.isEmpty(text);
      int result = -1;
      if (!empty && !TextUtils.isEmpty(chars)) {
         int length = chars.length();

         for (int i = 0; i < length; ++i) {
            // Example: "a=b;c" with chars ";=" returns 1, the earlier of the two matches. Empty
            // text or chars gives -1.
            int index = text.indexOf(chars.charAt(i), 0);
            if (index >= 0 && (result < 0 || result > index)) {
               result = index;
            }
         }
      }

      return result;
   }

   // Splits the list and drops empty and case-insensitively repeated items.
   public static ArrayList splitUnique(String text) {
      ArrayList result = new ArrayList();
      if (text == null) {
         return result;
      } else {
         String[] items = splitList(text);
         if (items != null && items.length > 0) {
            HashMap seen = new HashMap();
            String[] array = items;
            int count = items.length;

            for(int i = 0; i < count; ++i) {
               String item = array[i].trim();
               if (!TextUtils.isEmpty(item)) {
                  String key;
                  if (TextUtils.isEmpty(item)) {
                     key = "";
                  } else {
                     // Items are keyed by their default-locale upper case, so "Ab; ab , c" keeps
                     // "Ab" and "c", the first spelling of each in input order. Null text gives an
                     // empty list.
                     key = toUpperCase(item);
                  }

                  if (!seen.containsKey(key)) {
                     seen.put(key, item);
                     result.add(item);
                  }
               }
            }
         }

         return result;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (other == null) {
         // A null argument counts as equal when this value is null or empty.
         return TextUtils.isEmpty(this.value);
      } else {
         if (other instanceof StringUtils) {
            StringUtils that = (StringUtils)other;
            if (TextUtils.isEmpty(this.value)) {
               return TextUtils.isEmpty(that.value);
            } else if (TextUtils.isEmpty(that.value)) {
               return false;
            } else {
               return this.value.equals(that.value);
            }
         }

         if (other instanceof String) {
            String text = (String)other;
            if (TextUtils.isEmpty(text)) {
               return TextUtils.isEmpty(this.value);
            } else if (TextUtils.isEmpty(this.value)) {
               return false;
            } else {
               return this.value.equals(text);
            }
         } else {
            // Any other type falls back to identity.
            return super.equals(other);
         }
      }
   }

   @Override
   public final int hashCode() {
      // "" also hashes to 0, which keeps hashCode consistent with equals treating null and empty
      // alike.
      return this.value == null ? 0 : this.value.hashCode();
   }

   @Override
   public final String toString() {
      // A null value prints as "".
      return nonNull(this.value);
   }
}
