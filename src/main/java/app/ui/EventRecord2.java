/*
 * Holds an event's name, JSON payload and id, and passes the id up to KeyedEntity as its key.
 */
package app.ui;

import org.json.JSONObject;

public final class EventRecord2 extends KeyedEntity
{

    public String id;
    public String name;
    public JSONObject payload;

    public EventRecord2(String name, JSONObject payload, String id)
    {
        super(id);
        this.name = name;
        this.payload = payload;
        this.id = id;
    }
}
