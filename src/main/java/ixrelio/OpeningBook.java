/*
 * Plays up to three fixed opening moves from a small book, and only on a 9x9 board with max piece
 * 6. The state lives in chosen and moves: chosen is -1 while red has not picked a line, 0 once the
 * book is off or used up, and 1 or more as the line index, while moves indexes the next row of
 * that line. Blue picks a line at random in start; red picks on its first move from where the
 * opponent's move landed and mirrors the book coordinates through the board centre. Any move the
 * situation rejects turns the book off for good.
 */
package ixrelio;

import fi.galtarel.aiarch.game.hierarchy.Engine;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.Player;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.Random;

class OpeningBook implements Player {

   private Side side;
   private Engine engine;
   private Random rnd;
   private static final int[][][] blue_book = {{{-1,-1,-1,-1}},

                                  { {1,4,2,4},
                                    {1,3,1,5},
                                    {1,2,1,4},
                                    {-1,-1,-1,-1}},

                                                {{4,1,4,2},
                                                 {3,1,5,1},
                                                 {2,1,4,1},
                                                 {-1,-1,-1,-1}},
   };

   private static final int[][][] red_book = {{{-1,-1,-1,-1}},
                                 { {1,4,2,4},
                                   {1,3,1,5},
                                   {1,2,1,4},
                                   {-1,-1,-1,-1}},

                                                {{4,1,4,2},
                                                 {3,1,5,1},
                                                 {2,1,4,1},
                                                 {-1,-1,-1,-1}},
   };
   private int moves;
   private int chosen;

   OpeningBook(Random rnd) {
      this.rnd = rnd;
   }

   public void start(Engine engine, Side side) {
      this.engine = engine;
      this.side = side;

      this.chosen = -1;
      // Only blue picks at start; red stays at -1 until its first move, when it chooses by the
      // opponent's move. Both books are for the 9x9 board with max piece 6 alone.
      if (side == Side.BLUE) {
         if (engine.getBoardWidth() == 9
             &&
             engine.getBoardHeight() == 9
             &&
             engine.getMaxPiece() == 6) {
            // randomly from available
            this.chosen = 1 + rnd.nextInt(blue_book.length-1);
         }
         else {
            this.chosen = 0;
         }
      }
      else if (engine.getBoardWidth() != 9 || engine.getBoardHeight() != 9
               || engine.getMaxPiece() != 6) {
         // Red on any other board is off at once; on 9x9 it keeps -1 for red_move to decide.
         this.chosen = 0;
      }
      this.moves = 0;
   }

   public Move blue_move(Situation situ, int millisLeft) {
      if (chosen <= 0) return null;
      if (blue_book[chosen][moves][0] == -1) {
         chosen = 0; // book exhausted
         return null;
      }
      int fx = blue_book[chosen][moves][0];
      int fy = blue_book[chosen][moves][1];
      int tx = blue_book[chosen][moves][2];
      int ty = blue_book[chosen][moves][3];
         
      // work or fail
      if (! situ.canMove(fx,fy,tx,ty)) {
         chosen = 0;
         return null;
      }
      Move m = situ.makeMove(fx,fy,tx,ty);
      moves++;
      // Looking at the next row now turns the book off right after its last move, so the following
      // call returns null at once.
      if (blue_book[chosen][moves][0] < 0)
         chosen = 0; // book exhausted
      return m;
   }

   public Move move(Situation situ, int millisLeft) {
      if (side == Side.BLUE) return blue_move(situ, millisLeft);
      else return red_move(situ, millisLeft);
   }

   public Move red_move(Situation situ, int millisLeft) {
      if (side == Side.RED && 
          moves == 0 &&
          chosen < 0) {
         // pick the line by the opponent's first move
         if (situ.getPreviousMove() != null) {
            Move m = situ.getPreviousMove();
            if (m.getTo().getX() > m.getTo().getY()) chosen = 2;
            else chosen = 1;
         }
         else chosen = 0; // no opponent move to choose by
      }
      if (chosen <= 0) return null;
      if (red_book[chosen][moves][0] == -1) {
         chosen = 0; // book exhausted
         return null;
      }
      System.out.println("Red using "+chosen);
      int fx = red_book[chosen][moves][0];
      int fy = red_book[chosen][moves][1];
      int tx = red_book[chosen][moves][2];
      int ty = red_book[chosen][moves][3];
      if (side == Side.RED) {
         // rotate !
         fx = engine.getBoardWidth()-1 - fx;
         fy = engine.getBoardHeight()-1 - fy;
         tx = engine.getBoardWidth()-1 - tx;
         ty = engine.getBoardHeight()-1 - ty;
      }
         
      // work or fail
      if (! situ.canMove(fx,fy,tx,ty)) {
         System.out.println("OpeningBook cannot move "+fx+","+fy+" -> "+tx+","+ty);
         chosen = 0;
         return null;
      }
      Move m = situ.makeMove(fx,fy,tx,ty);
      moves++;
      if (red_book[chosen][moves][0] < 0) {
         System.out.println("OpeningBook exchausted");
         chosen = 0; // book exhausted
      }
      return m;
   }
}
