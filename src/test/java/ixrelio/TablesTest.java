/*
 * Tests the move history and the search tables with hand-built moves and keys. The transposition
 * test builds a chain of contexts. Each child gets its hash from its parent's as each move is
 * applied. It then checks that two move orders reaching one position share a hash and a table
 * entry.
 */
package ixrelio;

import fi.galtarel.aiarch.game.hierarchy.Coord;
import fi.galtarel.aiarch.game.hierarchy.Engine;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.MoveType;
import fi.galtarel.aiarch.game.hierarchy.Piece;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.Random;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The move history and the tables that the search rests on.
 */
public class TablesTest {

   /**
    * A Blue value-1 piece stepping along row 0. The moves differ only in their x coordinates, so
    * they are unequal values.
    */
   private static Move move(int fx, int tx, MoveType type) {
      return new Move(type, Side.BLUE, new Piece(Side.BLUE, 1), new Coord(fx, 0), new Coord(tx, 0), null);
   }

   @Test
   public void moveHistoryKeepsNewestFirstAndCountsSinceDestroy() {
      MoveHistory mh = new MoveHistory();
      Move a = move(0, 1, MoveType.MOVE), b = move(1, 2, MoveType.MOVE);
      mh.add(a);
      // Adding null records nothing: b is still followed by a, and the count stays at 2.
      mh.add(null);
      mh.add(b);
      assertSame(b, mh.look(0));
      assertSame(a, mh.look(1));
      assertNull(mh.look(2));
      assertEquals(2, mh.nonDestroyCount());
      // A DESTROY resets the count since the last destroy to 0.
      mh.add(move(2, 3, MoveType.DESTROY));
      assertEquals(0, mh.nonDestroyCount());
   }

   @Test
   public void refutationTableRowsByPly() {
      RefutationTable rt = new RefutationTable(3);
      rt.set_idepth(4);
      Move a = move(0, 1, MoveType.MOVE), b = move(1, 2, MoveType.MOVE), c = move(2, 3, MoveType.MOVE);
      rt.add(4, a);
      // Adding the same move twice keeps one entry, so slot 1 stays empty.
      rt.add(4, a);
      assertNull(rt.get(4, 1));
      rt.add(4, b);
      // Adding a again puts it back in front of b.
      rt.add(4, a);
      assertSame(a, rt.get(4, 0));
      assertSame(b, rt.get(4, 1));
      assertNull(rt.get(4, 2));
      rt.add(2, c);
      // After the turn change, the move added at ply 2 is read back at ply 4.
      rt.turn_change();
      assertSame(c, rt.get(4, 0));
   }

   private static CacheEntry entry(long key, int depth) {
      return new CacheEntry(key, CacheEntryType.EXACT_VALUE, 0, depth);
   }

   @Test
   public void modDoubleHashTableKeepsTwoSlotsAKey() {
      ModDoubleHashTable table = new ModDoubleHashTable(null, 16);
      // 3, 11, 19 and -5 all fall on slots 6 and 7.
      CacheEntry deep = entry(3, 2), shallow = entry(11, 1), deeper = entry(-5, 5);
      table.put(deep);
      table.put(shallow);
      assertSame(deep, table.get(3));
      assertSame(shallow, table.get(11));
      assertNull(table.get(19));
      // deeper replaces deep in the first of the two slots. shallow keeps the second.
      table.put(deeper);
      assertSame(deeper, table.get(-5));
      assertNull(table.get(3));
      // Only first slots are cleared, so key 11 survives in its second slot.
      table.clearFirsts();
      assertNull(table.get(-5));
      assertSame(shallow, table.get(11));
   }

   /**
    * Set by the transposition test before after() uses it.
    */
   private TranspositionTable tt;
   private CtxFactory ctxf = new CtxFactory();

   /** The context after the moves, its hash kept up move by move as the search does. */
   private ICTX after(ICTX root, Move... moves) {
      ICTX ctx = root;
      for (Move m : moves) {
         ICTX child = ctxf.createChild(ctx);
         child.reset(ctx.sit.copyApply(m));
         // The child's hash is derived from the parent's, with no scan of the whole board.
         tt.zobristUpdate(child, ctx.board);
         ctx = child;
      }
      return ctx;
   }

   @Test
   public void transpositionTableFindsTransposedPosition() {
      Engine engine = new Engine(9, 9, 6);
      Situation s0 = engine.getStartingSituation();
      tt = new TranspositionTable(new Stats(new Dt()), new Random(1), new MoveHistory(), 6, 9, 9);
      ICTX root = ctxf.createRoot(s0, tt.initBoard(s0), 4);
      // a and c are both Blue moves. r is a Red move built in the position after a.
      Move a = s0.makeMove(1, 4, 2, 4), c = s0.makeMove(4, 1, 4, 2);
      Move r = s0.copyApply(a).makeMove(7, 4, 6, 4);
      // first and second reach one position by different move orders. other lacks c, so its hash
      // must differ.
      ICTX first = after(root, a, r, c), second = after(root, c, r, a), other = after(root, a, r);
      assertEquals(first.board, second.board);
      assertNotEquals(first.board, other.board);
      // Stored under first's hash. second has an equal hash and finds the value 42; other finds
      // nothing.
      tt.put(first, CacheEntryType.LOWER_BOUND, 42, a);
      assertEquals(42, tt.get(second).value);
      assertNull(tt.get(other));
   }
}
