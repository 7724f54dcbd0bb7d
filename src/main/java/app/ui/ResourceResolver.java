/*
 * Looks up Android resource ids by name and type within the app's own package, through one lazily
 * created shared instance. getInstance builds it on the first call, and every later call returns
 * that same object whatever context is passed. A lookup that finds nothing returns 0.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceResolver
{

    private final String animType;
    private final String arrayType;
    private final String drawableType;
    private final String idType;
    private static ResourceResolver instance = null;
    private final String layoutType;
    private final String packageName;
    private Resources resources;
    private final String stringType;
    private final String styleType;

    private ResourceResolver(Context context)
    {
        drawableType = "drawable";
        idType = "id";
        layoutType = "layout";
        animType = "anim";
        styleType = "style";
        stringType = "string";
        arrayType = "array";
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /**
     * Synchronization stops two threads that call at once from each building an instance.
     */
    public static synchronized ResourceResolver getInstance(Context context)
    {
        if(instance==null)
        {
            // Taking the application context keeps the singleton from holding on to a passed-in
            // Activity.
            instance = new ResourceResolver(context.getApplicationContext());
        }
        return instance;
    }
    
    public final int getResourceId(String name, String type)
    {
        int identifier = resources.getIdentifier(name, type, packageName);
        // getIdentifier returns 0 when no resource matches, and that 0 is passed straight back to
        // the caller.
        if(identifier == 0)
        {
            // The message is built but never handed to the logger.
            (new StringBuilder("getRes(")).append(type).append("/ ").append(name).append(")");
            DebugLog.debug();
            DebugLog.debug();
            return 0;
        } else
        {
            return identifier;
        }
    }

}
