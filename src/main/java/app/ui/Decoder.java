/*
 * Decodes a Record from a byte array by pointing one reusable MemoryInputBuffer at it and letting
 * the record read itself through the factory's Protocol.
 */
package app.ui;

public final class Decoder
{
    private final MemoryInputBuffer buffer;
    private final Protocol reader;

	  public Decoder()
	  {
	    this(new StandardProtocol.Code());
	  }

  public Decoder(ProtocolFactory protocolFactory)
  {
	    buffer = new MemoryInputBuffer();
	    reader = protocolFactory.getProtocol(buffer);
  }

  /**
   * The finally block drops the array and resets the protocol even when decoding throws; the
   * shared buffer means calls on one instance must not overlap.
   */
  public final void decode(Record tb, byte[] buffer) throws ProtocolException
  {
	try
	{
		MemoryInputBuffer input = this.buffer;
		int length = buffer.length;
		input.bytes = buffer;
		input.position = 0;
		input.limit = length;
	    tb.decode(this.reader);
	}
	finally
	{
	    this.buffer.bytes = null;
	    this.reader.reset();
	}
  }
}
