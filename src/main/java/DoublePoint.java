/**
 * Mutable 2D point with public double coordinates, a copying constructor, exact coordinate
 * equality, and a parenthesized text form whose separator comes from strip.
 */
public class DoublePoint{
  
  public double x, y;
  
  public DoublePoint(final double setX, final double setY){
    x = setX;
    y = setY;
  }
  
  public DoublePoint(final DoublePoint relocate){
    x = relocate.x;
    y = relocate.y;
  }
  
  public double getX(){
    return x;
  }// end double getX()
  
  public double getY(){
    return y;
  }// end double getY()
  
  public boolean equalsPoint(final DoublePoint p){
    // Exact comparison: a NaN coordinate never matches, while 0.0 and -0.0 do.
    return x == p.x && y == p.y;
  }// end boolean equalsPoint(DoublePoint p)
  
  public String toString(){
    return new String("(" + x + strip("") + y + ")");
  }// end String toString()
  

  /**
   * Position-keyed XOR cycling through five values by index modulo 5.
   */
  private static String strip(String name) {

  char[] ca = name.toCharArray();

  int cl = ca.length;int m;

   int k = 0;

   while (k < cl) { int q;

   char r = ca[k];

   m = r;

   switch (k % 5) {case 0:
q = '=';

break;case 1:
q = 'j';

break;case 2:
q = 'G';

break;case 3:
q = 'O';

break;default:q = '*';

break;}
m = m ^ q;

   ca[k] = (char)m;k++;}
  return new String(ca);}
}
