/*
 * Wraps a JSONObject and keeps it in a package-visible field.
 */
package app.ui;

import org.json.JSONObject;

public final class JsonResponse extends JsonModel
{

    JSONObject json;

    public JsonResponse(JSONObject json)
    {
        super(json);
        this.json = json;
    }
}
