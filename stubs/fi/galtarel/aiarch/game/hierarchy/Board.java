/* Stand-in for the game framework, which can't be had here: only what the player calls and the example needs (see README). */
package fi.galtarel.aiarch.game.hierarchy;

import java.util.ArrayList;
import java.util.List;

public class Board {
   /** The four orthogonal steps. */
   static final int[] DX = {1, -1, 0, 0};
   static final int[] DY = {0, 0, 1, -1};

   public static class Square {
      private final Piece piece;
      private final int x, y;

      Square(Piece piece, int x, int y) {
         this.piece = piece;
         this.x = x;
         this.y = y;
      }

      public Piece getPiece() { return piece; }

      public int getX() { return x; }

      public int getY() { return y; }
   }

   private final int width, height;
   private final Piece[] squares;

   Board(int width, int height, Piece[] squares) {
      this.width = width;
      this.height = height;
      this.squares = squares;
   }

   Board copy() { return new Board(width, height, squares.clone()); }

   boolean onBoard(int x, int y) { return x >= 0 && x < width && y >= 0 && y < height; }

   /** The piece on x,y, or null when the square is empty or off the board. */
   public Piece get(int x, int y) { return onBoard(x, y) ? squares[x+y*width] : null; }

   void set(int x, int y, Piece p) { squares[x+y*width] = p; }

   /** The occupied squares, into the list given (cleared first) or a new one when given null. */
   public List<Square> pieces(List<Square> list) {
      if (list == null) list = new ArrayList<Square>();
      list.clear();
      for (int y = 0; y < height; y++)
         for (int x = 0; x < width; x++)
            if (get(x, y) != null) list.add(new Square(get(x, y), x, y));
      return list;
   }

   /** side's pieces orthogonally next to x,y, less the other side's. */
   public int firepower(Side side, int x, int y) {
      int f = 0;
      for (int d = 0; d < 4; d++) {
         Piece p = get(x+DX[d], y+DY[d]);
         if (p != null) f += p.getSide() == side ? 1 : -1;
      }
      return f;
   }
}
