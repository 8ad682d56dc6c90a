/*
 * Orders strings alphabetically ignoring case, with null before any string, by casting both
 * arguments to String; a non-string argument throws ClassCastException.
 */
package app.core;

import java.util.Comparator;

public final class CaseInsensitiveComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return StringUtils.compareIgnoreCase((String)first, (String)second);
   }
}
