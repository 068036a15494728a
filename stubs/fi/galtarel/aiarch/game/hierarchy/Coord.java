/* Stand-in for the game framework, which can't be had here: only what the player calls and the example needs (see README). */
package fi.galtarel.aiarch.game.hierarchy;

public class Coord {
   private final int x, y;

   public Coord(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public int getX() { return x; }

   public int getY() { return y; }

   public boolean equals(Object o) {
      return o instanceof Coord && ((Coord)o).x == x && ((Coord)o).y == y;
   }

   public int hashCode() { return 31*x + y; }

   public String toString() { return x+","+y; }
}
