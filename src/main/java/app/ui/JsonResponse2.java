/*
 * Base for typed replies; fetch requires subclasses to expose a public constructor taking the
 * parsed JSONObject.
 */
package app.ui;

import org.json.JSONObject;

public abstract class JsonResponse2
{
    public JsonResponse2(JSONObject json)
    {
    }
    public JsonResponse2()
    {
    }
}
