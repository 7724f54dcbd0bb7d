/*
 * Named counter event stamped with its creation time. The constructor turns up to ten String or
 * numeric map values into PropertyValues, sets bits 2 and then 1, and makes acc at least 1.
 * attachTo adds the counter to the counters list of the payload's group with the given name,
 * creating the group or the list when absent.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TaggedCounter extends EventRecord
        implements Attachable
{
    /**
     * map must be non-null, and every key that is kept must be a String, since keys are cast.
     */
    public TaggedCounter(
            String key,
            HashMap map ) {
        name = key;
        ts = System.currentTimeMillis();
        issetBitfield = BitUtil.setBit(issetBitfield, 2);
        int mapSize = map.size(); ;
        if (mapSize >  0  ) {
            // At most ten supported values are kept.
            int cnt = 0 ;
            Iterator  it = map .  entrySet() .  iterator();
            properties = new HashMap<String, PropertyValue>();
            // Only entries whose PropertyValue reports isSet advance cnt, so skipped values take
            // no slot; iteration order decides which ten are kept, e.g. twelve String values keep
            // the first ten met.
            while ((cnt < 10) && it.hasNext()){
                Map.Entry e = (Map .  Entry) it .  next();
                PropertyValue   kbo = new PropertyValue();
                Object value = e.getValue();
                if (value instanceof  String )
                    kbo . setStringValue((String) value ) ;
                else if (value instanceof Long)
                    kbo . setLongValue( (Long) value ) ;
                else if (value instanceof Integer)
                    kbo . setLongValue( ((Integer) value).longValue() ) ;
                else if (value instanceof Float)
                    kbo . setLongValue( ((Float) value).longValue() ) ;
                else if (value instanceof Double)
                    kbo . setLongValue( ((Double) value).longValue() ) ;
                if (kbo .isSet() ) {
                    properties . put( ( String ) e . getKey() , kbo );
                    cnt ++;
                }
            }
        }
        // A positive acc is kept; any other value becomes 1.
        acc = (acc >  0) ? acc : 1;
        issetBitfield = BitUtil.setBit(issetBitfield, 1);
    }

    @Override
    public void attachTo( ReportPayload response, String groupn ) {
        EventGroup  r = null ;
        int cnt = response . groups == null ? 0 : response . groups . size() ;
        if ( cnt >  0  ) {
            for ( Object item : response. groups ) {
                EventGroup record = (EventGroup) item;
                // The first group whose name equals groupn is used; a new one is appended when
                // none matches, so later counters with that name join it.
                if ( groupn .equals( record. name ) ) {
                    r = record ;
                    break;
                }
            }
        }
        if (r == null ) {
            r = new EventGroup() ;
            r. name = groupn ;
            if ( response . groups == null)
                response. groups = new ArrayList<EventGroup>();
            response . groups. add( r);
        }
        if ( r. counters == null )
            r. counters = new ArrayList<TaggedCounter>();
        r . counters. add( this );
    }
   }
