/*
 * Orders Rectangles by x ascending and breaks ties by width; an argument that is not a Rectangle
 * throws ClassCastException at the cast.
 */
import java.awt.Rectangle;
import java.util.Comparator;

class RectangleXComparator implements Comparator{
  
  public int compare(Object r1Object, Object r2Object){
    Rectangle r1 = (Rectangle)r1Object;
    Rectangle r2 = (Rectangle)r2Object;
    
    if(r1.x == r2.x){
      return Integer.compare(r1.width, r2.width);
    }
    if(r1.x > r2.x){
      return 1;
    }
    else{
      return -1;
    }
  }
}
