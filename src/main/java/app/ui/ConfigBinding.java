/*
 * Abstract binding identified by a key: bindFrom takes the value stored under "mName" in a
 * source's values and collects, into matches, the source entries whose key equals this one.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public abstract class ConfigBinding {
    final String key;
    private final int primaryLimit = 10;
    private final int secondaryLimit = 20;

    public abstract String typeName();

    public ConfigBinding(String key) {

        super();
        this.key = key ;
    }

    /**
     * Matches are appended without clearing the list, so binding the same source twice lists each
     * match twice; key must be non-null because equals is called on it.
     */
    public final void bindFrom(BindingSource obj) {

        binding = (BoundValue) obj . values . get( "mName" );

        List<BindingEntry>  matchingList = obj . entries;
        if (matchingList == null )
            return;
        int cnt = matchingList . size();
        if (cnt >  0){
            if (matches == null ) {
                matches = new ArrayList<BindingEntry>(cnt);
            }
            for ( BindingEntry match : matchingList  ) {
                if (key .equals( match. key) )
                    matches .add(match);

            }
        }
    }

    BoundValue   binding ;
    ArrayList<BindingEntry> matches ;
}
