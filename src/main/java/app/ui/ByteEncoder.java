/*
 * Holds an in-memory byte sink and a Protocol built over it by the standard protocol factory, so
 * bytes written through reader collect in output.
 */
package app.ui;

import java.io.ByteArrayOutputStream;

public final class ByteEncoder
{
    public final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final OutputStreamTransport writer = new OutputStreamTransport(output);
    public Protocol reader;

	  private ByteEncoder(StandardProtocol.Code code)
	  {
		    reader = code.getProtocol(writer);
	  }
	  public ByteEncoder()
	  {
		    this(new StandardProtocol.Code());
	  }
}
