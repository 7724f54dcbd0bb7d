/*
 * Checked exception declared by Record encoding and decoding, optionally wrapping the IOException
 * that caused it.
 */
package app.ui;

import java.io.IOException;

public class ProtocolException extends Exception
{
  public ProtocolException()
  {
	  super();
  }
  public ProtocolException(String message) 
  {
    super(message);
  }
  public ProtocolException(IOException cause)
  {
   	super(cause);
  }
}
