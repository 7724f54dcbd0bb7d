/*
 * Growable stack of shorts over an array; top indexes the last pushed element and is -1 when
 * empty.
 */
package app.ui;

public final class ShortStack
{

  int top = -1;

  short[] elements = new short[15];

  public final void push(short elem)
  {
    // When full the array doubles, so capacity goes 15, 30, 60, and existing elements keep their
    // indices.
    if (this.elements.length==(this.top + 1) )
    {
    	
      // Grow the vector if needed.
      short[] newVec = new short[this.elements.length << 1];
      System.arraycopy(this.elements, 0, newVec, 0, this.elements.length);
      this.elements = newVec;
    }
    this.elements[ ++this.top ] = (short)elem;
  }

  @Override
  public final String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("<ShortStack vector:[");
    int i;
    // Prints every slot of the backing array, unused ones included, and wraps the top element in
    // >> <<; after pushing 7 and 9 the output begins "<ShortStack vector:[7 >>9<< 0".
    for (i=0; i<this.elements.length; i++) {
      if (i != 0)
        result.append(" ");
      if (i == this.top)
        result.append(">>");
      result.append(this.elements[i]);
      if (i == this.top)
        result.append("<<");
    }
    result.append("]>");
    return result.toString();
  }
}
