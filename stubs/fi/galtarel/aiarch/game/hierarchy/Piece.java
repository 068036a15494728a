/* Stand-in for the game framework, which can't be had here: only what the player calls and the example needs (see README). */
package fi.galtarel.aiarch.game.hierarchy;

public class Piece {
   private final Side side;
   private final int value;

   public Piece(Side side, int value) {
      this.side = side;
      this.value = value;
   }

   public Side getSide() { return side; }

   public int getValue() { return value; }

   public boolean equals(Object o) {
      return o instanceof Piece && ((Piece)o).side == side && ((Piece)o).value == value;
   }

   public int hashCode() { return 31*side.hashCode() + value; }
}
