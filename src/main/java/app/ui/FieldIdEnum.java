/*
 * Lets a field identifier report its short tag number.
 */
package app.ui;

public interface FieldIdEnum
{
	  public short getTag();
}
