/* Stand-in for the game framework, which can't be had here: only what the player calls and the example needs (see README). */
package fi.galtarel.aiarch.game.hierarchy;

import java.util.ArrayList;
import java.util.List;

/**
 * A position with its side to move; copyApply gives a new one and leaves this one unchanged.
 */
public class Situation {
   private final Engine engine;
   private Board board;
   private Side turn;
   private Move previous;
   private Side winner;
   /** By side: its pending ATTACK, and the square of its exhausted piece. */
   private Move[] attack = new Move[2];
   private Coord[] exhausted = new Coord[2];

   Situation(Engine engine) {
      this.engine = engine;
      int w = engine.getBoardWidth(), h = engine.getBoardHeight(), max = engine.getMaxPiece();
      this.board = new Board(w, h, new Piece[w*h]);
      this.turn = Side.BLUE;
      for (int y = 0; y < h; y++)
         for (int x = 0; x < w; x++)
            if (x+y < max) {
               board.set(x, y, new Piece(Side.BLUE, max-(x+y)));
               board.set(w-1-x, h-1-y, new Piece(Side.RED, max-(x+y)));
            }
   }

   public Board getBoard() { return board; }

   public Side getTurn() { return turn; }

   public Move getPreviousMove() { return previous; }

   public boolean isFinished() { return winner != null; }

   public Side getWinner() { return winner; }

   public boolean mustFinishAttack() { return winner == null && pendingDestroy() != null; }

   /** Whether the piece on x,y is the target of a pending attack. */
   public boolean isBlocked(int x, int y) {
      Coord c = new Coord(x, y);
      return (attack[0] != null && c.equals(attack[0].getTo())) || (attack[1] != null && c.equals(attack[1].getTo()));
   }

   public boolean isExhausted(int x, int y) {
      Coord c = new Coord(x, y);
      return c.equals(exhausted[0]) || c.equals(exhausted[1]);
   }

   /** The DESTROY that finishes the side to move's attack, or null when the attack has lapsed. */
   private Move pendingDestroy() {
      Move a = attack[turn.ordinal()];
      if (a == null
          || !a.getPiece().equals(board.get(a.getFrom().getX(), a.getFrom().getY()))
          || !a.getTarget().equals(board.get(a.getTo().getX(), a.getTo().getY()))
          || board.firepower(turn, a.getTo().getX(), a.getTo().getY()) <= 0)
         return null;
      return new Move(MoveType.DESTROY, turn, a.getPiece(), a.getFrom(), a.getTo(), a.getTarget());
   }

   /** A new list at each call; empty once the game is finished. */
   public List<Move> legal() {
      List<Move> moves = new ArrayList<Move>();
      if (winner != null) return moves;
      Move destroy = pendingDestroy();
      if (destroy != null) {
         moves.add(destroy);
         return moves;
      }
      for (Board.Square sq : board.pieces(null)) {
         Piece p = sq.getPiece();
         int x = sq.getX(), y = sq.getY();
         if (p.getSide() != turn || isBlocked(x, y)) continue;
         Coord from = new Coord(x, y);
         for (int d = 0; d < 4; d++) {
            for (int step = 1; step <= 2; step++) {
               int tx = x+step*Board.DX[d], ty = y+step*Board.DY[d];
               if (!board.onBoard(tx, ty) || board.get(tx, ty) != null) break;
               moves.add(new Move(MoveType.MOVE, turn, p, from, new Coord(tx, ty), null));
            }
            int ax = x+Board.DX[d], ay = y+Board.DY[d];
            Piece t = board.get(ax, ay);
            if (t != null && t.getSide() != turn && !isExhausted(x, y) && board.firepower(turn, ax, ay) > 0)
               moves.add(new Move(MoveType.ATTACK, turn, p, from, new Coord(ax, ay), t));
         }
      }
      if (moves.isEmpty()) moves.add(makePass());
      return moves;
   }

   public Move makePass() { return new Move(MoveType.PASS, turn, null, null, null, null); }

   /** A MOVE of the piece on fx,fy. */
   public Move makeMove(int fx, int fy, int tx, int ty) {
      return new Move(MoveType.MOVE, turn, board.get(fx, fy), new Coord(fx, fy), new Coord(tx, ty), null);
   }

   public boolean canMove(int fx, int fy, int tx, int ty) { return legal().contains(makeMove(fx, fy, tx, ty)); }

   /**
    * The move's side ends its own pending attack and exhaustion, then the move is applied and the
    * other side is to move.
    */
   public Situation copyApply(Move m) {
      Situation s = new Situation(this);
      int me = turn.ordinal();
      s.attack[me] = null;
      s.exhausted[me] = null;
      Coord to = m.getTo();
      if (m.getType() == MoveType.MOVE) {
         s.board.set(m.getFrom().getX(), m.getFrom().getY(), null);
         s.board.set(to.getX(), to.getY(), m.getPiece());
      }
      else if (m.getType() == MoveType.ATTACK) {
         s.attack[me] = m;
      }
      else if (m.getType() == MoveType.DESTROY) {
         s.board.set(to.getX(), to.getY(), null);
         s.exhausted[me] = m.getFrom();
         if (m.getTarget().getValue() == engine.getMaxPiece()) s.winner = turn;
      }
      s.turn = turn == Side.BLUE ? Side.RED : Side.BLUE;
      s.previous = m;
      return s;
   }

   private Situation(Situation o) {
      this.engine = o.engine;
      this.board = o.board.copy();
      this.turn = o.turn;
      this.winner = o.winner;
      this.attack = o.attack.clone();
      this.exhausted = o.exhausted.clone();
   }

   /**
    * The side to move, then for each square its side and value, into the array given or a new one
    * when given null.
    */
   public boolean[] encode(boolean[] bits) {
      int vbits = 32-Integer.numberOfLeadingZeros(engine.getMaxPiece());
      int w = engine.getBoardWidth(), h = engine.getBoardHeight();
      if (bits == null) bits = new boolean[1+w*h*(1+vbits)];
      int i = 0;
      bits[i++] = turn == Side.RED;
      for (int y = 0; y < h; y++)
         for (int x = 0; x < w; x++) {
            Piece p = board.get(x, y);
            bits[i++] = p != null && p.getSide() == Side.RED;
            for (int b = vbits-1; b >= 0; b--)
               bits[i++] = p != null && (p.getValue() >> b & 1) != 0;
         }
      return bits;
   }
}
