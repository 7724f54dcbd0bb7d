/*
 * Abstract base that holds a private string key set at construction.
 */
package app.ui;

public abstract class KeyedEntity
{

    private String key;

    public KeyedEntity(String key)
    {
        this.key = key;
    }
}
