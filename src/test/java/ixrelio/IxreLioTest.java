/*
 * Tests drive IxreLio the way a host does: start fixes the engine and side, then move is called
 * for each turn with the current situation and a millisecond budget. randomMove supplies a random
 * opponent. Each Random is seeded, so runs repeat. The tests cover the opening book, the search
 * and random play.
 */
package ixrelio;

import fi.galtarel.aiarch.game.hierarchy.Engine;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.MoveType;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The player's jobs, joined as the host joins it: start for a side, then move each turn.
 */
public class IxreLioTest {

   /**
    * start runs before any move call, as the host's contract requires.
    */
   private static IxreLio started(Engine engine, Side side, long seed) {
      IxreLio p = new IxreLio(new Random(seed));
      p.start(engine, side);
      return p;
   }

   /**
    * Compares moves by their squares only, in the form "1,4 -> 2,4", so the expected lines need no
    * piece or move type.
    */
   private static String fromTo(Move m) {
      return Debug.formatCoord(m.getFrom())+" -> "+Debug.formatCoord(m.getTo());
   }

   @Test
   public void blueFollowsOneOfItsBookLines() {
      Engine engine = new Engine(9, 9, 6);
      IxreLio blue = started(engine, Side.BLUE, 12345);
      IxreLio red = new IxreLio(new Random(7));
      Situation situ = engine.getStartingSituation();
      String played = "";
      // Three Blue moves, each answered by a random Red move. The two accepted lines are the same
      // moves with x and y swapped, so the test passes whichever line Blue picks.
      for (int turn = 0; turn < 3; turn++) {
         Move m = blue.move(situ, 100);
         played += fromTo(m)+";";
         situ = situ.copyApply(m);
         situ = situ.copyApply(red.randomMove(situ));
      }
      assertTrue(played, Arrays.asList("1,4 -> 2,4;1,3 -> 1,5;1,2 -> 1,4;",
                                       "4,1 -> 4,2;3,1 -> 5,1;2,1 -> 4,1;").contains(played));
   }

   /**
    * A fresh engine and Red player for each call, so one reply cannot affect the other.
    */
   private static String redReply(int fx, int fy, int tx, int ty) {
      Engine engine = new Engine(9, 9, 6);
      IxreLio red = started(engine, Side.RED, 1);
      Situation situ = engine.getStartingSituation();
      situ = situ.copyApply(situ.makeMove(fx, fy, tx, ty));
      return fromTo(red.move(situ, 100));
   }

   @Test
   public void redChoosesItsBookLineByBluesFirstMove() {
      // Red mirrors Blue's move through the centre of the 9x9 board. For example, 4,1 -> 4,2
      // becomes (8-4, 8-1) -> (8-4, 8-2), which is 4,7 -> 4,6.
      assertEquals("4,7 -> 4,6", redReply(4, 1, 4, 2));
      assertEquals("7,4 -> 6,4", redReply(1, 4, 2, 4));
   }

   @Test
   public void bookGivesWayToSearchOnAnotherBoard() {
      // On this board the test checks only that each side's move is legal, not which move it is.
      Engine engine = new Engine(7, 7, 4);
      IxreLio blue = started(engine, Side.BLUE, 1);
      IxreLio red = started(engine, Side.RED, 2);
      Situation situ = engine.getStartingSituation();
      Move m = blue.move(situ, 100);
      assertTrue(situ.legal().contains(m));
      situ = situ.copyApply(m);
      m = red.move(situ, 100);
      assertTrue(situ.legal().contains(m));
   }

   @Test
   public void searchBeatsRandomPlayOnSmallBoard() {
      Engine engine = new Engine(5, 5, 3);
      IxreLio blue = started(engine, Side.BLUE, 3);
      IxreLio red = new IxreLio(new Random(4));
      Situation situ = engine.getStartingSituation();
      // The cap of 200 plies stops a game that never finishes, which then fails the winner check
      // below.
      for (int ply = 0; ply < 200 && !situ.isFinished(); ply++) {
         Move m;
         if (situ.getTurn() == Side.BLUE) {
            List<Move> legal = situ.legal();
            m = blue.move(situ, 100);
            assertTrue(legal.contains(m));
            // A pending attack leaves DESTROY as the only legal move, and Blue must play it.
            if (legal.size() == 1 && legal.get(0).getType() == MoveType.DESTROY)
               assertEquals(legal.get(0), m);
         }
         else m = red.randomMove(situ);
         situ = situ.copyApply(m);
      }
      assertEquals(Side.BLUE, situ.getWinner());
   }

   @Test
   public void randomMoveIsLegalAndPassesWhenFinished() {
      // Two max pieces side by side: Blue attacks, Red's blocked piece passes, Blue destroys.
      Engine engine = new Engine(2, 1, 1);
      IxreLio p = new IxreLio(new Random(5));
      Situation situ = engine.getStartingSituation();
      while (!situ.isFinished()) {
         Move m = p.randomMove(situ);
         assertTrue(situ.legal().contains(m));
         situ = situ.copyApply(m);
      }
      // A finished situation has no legal moves, yet randomMove still returns a PASS rather than
      // failing.
      assertEquals(MoveType.PASS, p.randomMove(situ).getType());
   }
}
