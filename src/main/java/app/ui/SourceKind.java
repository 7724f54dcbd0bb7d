/*
 * Maps the two source kinds to int codes used on the wire; findByValue maps a code back, or
 * returns null for any other code.
 */
package app.ui;

public enum SourceKind {
   LEGIT(1),
   ALIEN(2);

   final int value;

   private SourceKind(int value) {
      this.value = value;
   }

   public static SourceKind findByValue(int value) {
      SourceKind result;
      switch(value) {
      case 1:
         result = LEGIT;
         break;
      case 2:
         result = ALIEN;
         break;
      default:
         result = null;
      }

      return result;
   }
}
