/*
 * Abstract base for JSON-built models; neither constructor keeps any state.
 */
package app.ui;

import org.json.JSONObject;

public abstract class JsonModel
{
        public JsonModel()
    {
    }

    public JsonModel(JSONObject json)
    {
    }
}
