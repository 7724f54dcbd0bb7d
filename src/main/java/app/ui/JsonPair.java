/*
 * Parses text such as ["a",3] into key "a" and value 3, then sets bit 0; other shapes throw
 * JSONException.
 */
package app.ui;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonPair extends PairRecord {
    public JsonPair(){
    }

    public JsonPair( String s ) throws JSONException {
        JSONArray array = new JSONArray( s );
        int idx = 0;
        this . key = array. getString( idx );
        this . value = array. getInt( idx + 1);
        issetBitfield = BitUtil.setBit( issetBitfield, 0 );
    }
}
