/*
 * Orders strings by case-sensitive compareTo in reverse: the operands are swapped, so null sorts
 * after any string.
 */
package app.core;

import java.util.Comparator;

public final class ReverseCaseSensitiveComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return StringUtils.compare((String)second, (String)first);
   }
}
