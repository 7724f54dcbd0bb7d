/*
 * Serializable session holder; the instance initializer stamps createdAt with the current time
 * whenever an instance is constructed.
 */
package app.ui;

import java.io.Serializable;
import java.util.HashMap;

public final class SessionRecord implements Serializable {
    public HashMap attributes;
    public String token;
    public String userId;
    public long   createdAt;

    {
        createdAt = System . currentTimeMillis();
    }
}
