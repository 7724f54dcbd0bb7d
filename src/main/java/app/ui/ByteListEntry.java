/*
 * Report entry that, when attached, appends itself to the payload's byteListEntries list, creating
 * the list on first use; the group name is ignored.
 */
package app.ui;

import java.util.ArrayList;

public final class ByteListEntry extends ReportEntry implements Attachable {
    public ByteListEntry() {
    }

    @Override
    public void attachTo( ReportPayload response, String groupn ) {
        if ( response . byteListEntries == null)
            response. byteListEntries= new ArrayList<ByteListEntry>();
        response . byteListEntries. add( this );
    }
}
