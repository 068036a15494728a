/* Stand-in for the game framework, which can't be had here: only what the player calls and the example needs (see README). */
package fi.galtarel.aiarch.game.hierarchy;

import java.util.Objects;

/**
 * A value: moves made in different situations are equal when all their parts are. For an ATTACK
 * and a DESTROY, from is the attacker's square and to the target's. A PASS has only its player.
 */
public class Move {
   private final MoveType type;
   private final Side player;
   private final Piece piece;
   private final Coord from, to;
   private final Piece target;

   public Move(MoveType type, Side player, Piece piece, Coord from, Coord to, Piece target) {
      this.type = type;
      this.player = player;
      this.piece = piece;
      this.from = from;
      this.to = to;
      this.target = target;
   }

   public MoveType getType() { return type; }

   public Side getPlayer() { return player; }

   public Piece getPiece() { return piece; }

   public Coord getFrom() { return from; }

   public Coord getTo() { return to; }

   public Piece getTarget() { return target; }

   public boolean equals(Object o) {
      if (!(o instanceof Move)) return false;
      Move m = (Move)o;
      return type == m.type && player == m.player && Objects.equals(piece, m.piece)
         && Objects.equals(from, m.from) && Objects.equals(to, m.to) && Objects.equals(target, m.target);
   }

   public int hashCode() { return Objects.hash(type, player, piece, from, to, target); }

   public String toString() {
      if (type == MoveType.PASS) return "PASS";
      return type+" "+piece.getValue()+" "+from+" -> "+to+(target == null ? "" : " ("+target.getValue()+")");
   }
}
