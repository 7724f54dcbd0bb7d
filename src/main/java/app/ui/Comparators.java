/*
 * Orders values of mixed shapes: byte arrays, lists, sets and maps compare by size first and then
 * element by element, and the shared Code comparator picks a method from the first operand's
 * runtime type, recursing into nested collections. appendHex renders a buffer's remaining bytes as
 * space-separated two-digit uppercase hex, capped at 128 bytes.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public final class Comparators
{
  private static final Code COMPARATOR = new Code();

  /**
   * Shorter arrays sort first; equal lengths compare bytes as signed values, so (byte)0x80, which
   * is -128, sorts before 1.
   */
  public static int compareBytes(byte[] a, byte[] b) {
    int lastComparison = Integer.compare(a.length, b.length);
    if (lastComparison != 0) {
      return lastComparison;
    }
    for (int i = 0; i < a.length; i++) {
      lastComparison = Integer.compare(a[i], b[i]);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }
  public static int compareComparables(Comparable a, Comparable b) {
    return a.compareTo(b);
  }

  /**
   * Equal-sized lists compare pairwise in index order through COMPARATOR, so nested collections
   * and nulls are handled recursively.
   */
  public static int compareLists(List a, List b) {
    int lastComparison = Integer.compare(a.size(), b.size());
    if (lastComparison != 0) {
      return lastComparison;
    }
    for (int i = 0; i < a.size(); i++) {
      lastComparison = COMPARATOR.compare(a.get(i), b.get(i));
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }
  public static int compareSets(Set a, Set b) {
    int lastComparison = Integer.compare(a.size(), b.size());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Both sets are copied into TreeSets ordered by COMPARATOR so their elements can be walked
    // side by side in one order, whatever the sets' own iteration order.
    SortedSet sas = new TreeSet(COMPARATOR);
    sas.addAll(a);
    SortedSet sbs = new TreeSet(COMPARATOR);
    sbs.addAll(b);
    Iterator ait = sas.iterator();
    Iterator bit = sbs.iterator();
    while (ait.hasNext() && bit.hasNext()) {
      Object oa = ait.next();
      Object ob = bit.next();
      lastComparison = COMPARATOR.compare(oa, ob);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }
  public static int compareMaps(Map a, Map b) {
    int lastComparison = Integer.compare(a.size(), b.size());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Entries are sorted by key so pairs line up; keys are compared before values, so {a=9} sorts
    // before {b=1}.
    SortedMap sa = new TreeMap(COMPARATOR);
    sa.putAll(a);
    SortedMap sb = new TreeMap(COMPARATOR);
    sb.putAll(b);
    Iterator ait = sa.entrySet().iterator();
    Iterator bit = sb.entrySet().iterator();
    while (ait.hasNext() && bit.hasNext()) {
      Map.Entry oa = (Map.Entry)ait.next();
      Map.Entry ob = (Map.Entry)bit.next();
      lastComparison = COMPARATOR.compare(oa.getKey(), ob.getKey());
      if (lastComparison != 0) {
        return lastComparison;
      }
      lastComparison = COMPARATOR.compare(oa.getValue(), ob.getValue());
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }
  public static void appendHex(ByteBuffer buffer, StringBuilder sb)
  {
	// array() needs an accessible backing array, so a direct or read-only buffer makes it throw;
	// the buffer's position is only read, never moved.
	byte[] buf = buffer.array();
	int offset = buffer.arrayOffset() + buffer.position();
    int origin = offset;
	int terminator =  buffer.remaining()+offset;
	// At most 128 bytes are printed; origin keeps the start so the separator and truncation checks
	// still refer to it.
	if(terminator-offset>128)
	{
	    terminator = origin+128;		
	}
    for (int i=offset; i<terminator; i++) 
    {
      if ( i>origin)
      {
    	  sb.append(" ");
      }
      // Setting bit 8 forces a three-digit hex string whose first digit is then dropped: byte 0x0A
      // gives 0x10A, "10A", then "0A"; byte -1 gives 0x1FF, then "FF".
      int high = ( buf[i] | 0x100 ) &0x1ff;
      String str = Integer.toHexString(high).toUpperCase();
      sb.append(str.substring(1));
    }
    // Only when the cap cut bytes off does the output end with "...".
    if (terminator != (origin+ buffer.remaining()))
    {
      sb.append("...");
    }
  }
  /**
   * Nulls sort before any non-null value. The second operand is cast to the first operand's type,
   * so comparing a List with a Set throws ClassCastException; any other value must be Comparable.
   */
  static final class Code implements Comparator
  {
    @Override
	public final int compare(Object o1, Object o2)
    {
      if ( (o1 == null) && (o2== null))
      {
        return 0;
      }
      else if ( null == o1)
      {
    	  return -1;
      }
      else if ( null == o2)
      {
    	  return 1;
      }
      else if ( o1 instanceof List)
      {
    	  return  compareLists( (List) o1, (List) o2);
      }
      else if ( o1 instanceof Set)
      {
    	  return compareSets( (Set) o1, (Set) o2);
      }
      else if ( o1 instanceof Map)
      {
    	  return compareMaps((Map) o1, (Map) o2);
      }
      else if ( o1 instanceof byte[])
      {
    	  return  compareBytes( (byte[]) o1, (byte[]) o2);	  
      }
      return compareComparables((Comparable) o1, (Comparable) o2);
    }
  }
}
