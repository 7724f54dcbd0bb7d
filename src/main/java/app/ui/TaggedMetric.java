/*
 * Named metric event with an optional duration and a weight. The constructor converts up to ten
 * String or numeric map values to PropertyValues, sets acc from i and duration from st, and marks
 * bits 2, 1 and 0 as those parts are set. attachTo adds the metric to the metrics list of the
 * payload's group with the given name, creating the group or the list when absent. Two static
 * helpers build a SessionRecord and join two strings.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TaggedMetric extends EventRecord
        implements Attachable
{
    public TaggedMetric(
            String key,
            Map<String, Object> map ,
            long st,
            int i) {
        name = key;
        ts = System.currentTimeMillis();
        issetBitfield = BitUtil.setBit(issetBitfield, 2);
        int mapSize = map.size(); ;
        if (mapSize > 0  ) {
            // At most ten supported values are kept.
            int cnt = 0 ;
            Iterator<Map.Entry<String,Object>>  it = map.entrySet().iterator();
            properties = new HashMap<String, PropertyValue>();
            // Only entries whose PropertyValue reports isSet use one of the ten slots; Float and
            // Double values are truncated toward zero.
            while ((cnt < 10) && it.hasNext()){
                Map.Entry<String,Object> e = it.next();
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
                    properties . put( e . getKey() , kbo );
                    cnt ++;
                }
            }
        }
        // An i of 5 gives acc 5; 0 or less gives 1.
        acc = (i > 0) ? i :  1;
        issetBitfield = BitUtil.setBit( issetBitfield, 1 );
        // An st of 0 or less leaves duration untouched and does not set bit 0.
        if (st > 0 ) {
            duration = st;
            issetBitfield = BitUtil.setBit( issetBitfield, 0 );
        }
    }

    /**
     * Stores the given map itself, not a copy, so later changes to it show in the record;
     * createdAt is set when the record is constructed.
     */
    public static SessionRecord create(String token, String userId, HashMap value) {
        SessionRecord sessionRecord = new SessionRecord();
        sessionRecord.token = token;
        sessionRecord.userId = userId;
        sessionRecord.attributes = value;

        return sessionRecord;
    }

    /**
     * %s writes null as the text "null", so concatenate(null, "x") returns "nullx".
     */
    public static String concatenate(String s, String d) {
        return String.format("%s%s", s, d);
    }

    @Override
    public void attachTo( ReportPayload response, String groupn ) {
        EventGroup  r = null ;
        int cnt = response . groups == null ? 0 : response . groups . size() ;
        if ( cnt >  0  ) {
            for ( Object item : response. groups ) {
                EventGroup record = (EventGroup) item;
                // groupn must be non-null once any group exists, since equals is called on it.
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
        if ( r. metrics == null )
            r. metrics = new ArrayList<TaggedMetric>();
        r . metrics. add( this );
    }
}
