/*
 * Error entry stamped with its creation time, bit 0 and source LEGIT, whose context holds either a
 * given message or a throwable's stack traces. attachTo files it in the errors list of the
 * payload's group with the given name, creating the group or the list when absent.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

public final class ErrorEntry extends ErrorReport implements Attachable {
    public ErrorEntry(){
        ts = System.currentTimeMillis();
        issetBitfield = BitUtil.setBit( issetBitfield, 0 );
        source = SourceKind . LEGIT;
    }
    public ErrorEntry(String err) {
        this();
        this.context = err ;
    }

    /**
     * A null throwable leaves context null.
     */
    public ErrorEntry(Throwable exception){
        this();
        context = sToString( exception );
    }

    // Stack traces of the throwable and all of its causes.
    private static String sToString( Throwable e ) {
        if ( e == null )
            return null;
        String rst = null ;
        // If writing fails, the exception is dropped and null is returned.
        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter( writer );
            do{
                e .  printStackTrace( printWriter );
                e = e . getCause();
            } while (e != null );
            rst = writer .  toString();
            printWriter .close();
            writer. close();

        } catch (Exception ex ) {
        }
        return rst ;
    }

    @Override
    public void attachTo( ReportPayload response, String groupn ) {
        EventGroup  r = null ;
        int cnt = response . groups == null ? 0 : response . groups . size() ;
        if ( cnt >  0  ) {
            for ( Object item : response. groups ) {
                EventGroup record = (EventGroup) item;
                // The first group whose name equals groupn is used; once any group exists, groupn
                // must be non-null because equals is called on it.
                if ( groupn .equals( record. name ) ) {
                    r = record ;
                    break;
                }
            }
        }
        // With no match a new group is appended, so later entries with the same name join it.
        if (r == null ) {
            r = new EventGroup() ;
            r. name = groupn ;
            if ( response . groups == null)
                response. groups = new ArrayList<EventGroup>();
            response . groups. add( r);
        }
        if ( r. errors == null )
            r. errors = new ArrayList< Attachable >();
        r . errors. add( this );
    }
}
