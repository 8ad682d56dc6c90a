/*
 * Orders strings by case-insensitive comparison in reverse: the operands are swapped, so null
 * sorts after any string.
 */
package app.core;

import java.util.Comparator;

public final class ReverseCaseInsensitiveComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return StringUtils.compareIgnoreCase((String)second, (String)first);
   }
}
