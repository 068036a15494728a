/*
 * Caches search results under a Zobrist hash of the position, in a ModDoubleHashTable of 2^19
 * slots with two slots per key. initBoard hashes a whole board once, and zobristUpdate then
 * derives a child's hash from its parent's by XOR-ing in the keys toggled by the last move and by
 * the move two plies back. get and put XOR z_turn into that hash, so replacing z_turn in clear
 * makes every older entry miss without touching the array.
 */
package ixrelio;

import fi.galtarel.aiarch.game.hierarchy.Board;
import fi.galtarel.aiarch.game.hierarchy.Coord;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.MoveType;
import fi.galtarel.aiarch.game.hierarchy.Piece;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.Random;

class TranspositionTable {
   private MoveHistory mh;
   private Stats s;

   private long z_side, z_turn, z_initial;
   /**
    * Piece keys are indexed by [1 + piece value][side][square]; indices 0 and 1 hold the exhaust
    * and block marks instead.
    */
   private long[][][] z_pieces;
   /**
    * Attack keys are indexed by [0 for the thrower's square, 1 for the target's][side][square].
    */
   private long[][][] z_attacks;
   private int mp, bs, bw;
   private Random rnd;

   private ModDoubleHashTable table;

 
   private long z_piece( int pv, int si, int pos) { return z_pieces[pv][si][pos]; }
   private long z_attack(int end, int si, int pos) 
   { return z_attacks[end][si][pos]; }
   private long z_exhaust(int si, int pos) { return z_pieces[0][si][pos]; }
   private long z_block(int si, int pos) { return z_pieces[1][si][pos]; }
   private int z_pv(Piece p) { return 1+p.getValue(); }
   private int z_pos(Coord c) { return z_pos(c.getX(), c.getY()); }
   /**
    * Squares are row-major: on a 9-wide board, (3,2) is 3 + 9*2 = 21.
    */
   private int z_pos(int x, int y) { return x + bw*y; }
   private int z_side(Side s) { return s == Side.BLUE ? 0 : 1; }

   TranspositionTable(Stats s, Random rnd, MoveHistory mh, int mp, int bw, int bh) {
      this.s = s;
      this.rnd = rnd;
      this.mh = mh;
      this.mp = mp;
      this.bs = bw*bh;
      this.bw = bw;
      this.z_turn = rnd.nextLong();
      this.z_initial = rnd.nextLong();
      this.z_side = rnd.nextLong();
      this.z_pieces = new long[2+mp][2][bs];
      this.z_attacks = new long[2][2][bs];
      for (int i = 0; i < bs; i++) {
         for (int p = 0; p < 2+mp; p++) {
            z_pieces[p][0][i] = rnd.nextLong();
            z_pieces[p][1][i] = rnd.nextLong();
         }
         z_attacks[0][0][i] = rnd.nextLong();
         z_attacks[0][1][i] = rnd.nextLong();
         z_attacks[1][0][i] = rnd.nextLong();
         z_attacks[1][1][i] = rnd.nextLong();
      }

      // 19 bits = half a million
      this.table = new ModDoubleHashTable(s, (int)Math.pow(2, 19));
   }

   private long zobristExhaust(Side player, Coord pos) {
      return z_exhaust(z_side(player), z_pos(pos));
   }

   private long zobristBlock(Side player, Coord pos) {
      return z_block(z_side(player), z_pos(pos));
   }

   private long zobristPiece(Piece p, Coord pos) {
      return z_piece(z_pv(p), z_side(p.getSide()), z_pos(pos));
   }
   private long zobristPiece(Piece p, int x, int y) {
      return z_piece(z_pv(p), z_side(p.getSide()), z_pos(x, y));
   }

   /**
    * An attack is marked by both its ends, so the same thrower hitting a different square hashes
    * differently.
    */
   private long zobristAttack(Side thrower, 
                              Coord from, Coord target_pos) {
      return 
         z_attack(0, z_side(thrower), z_pos(from))
        ^z_attack(1, z_side(thrower), z_pos(target_pos))
        ;
   }


   /**
    * Here we assume that the move of 
    * - our case : opponent move as received 
    * - search case : opponent move as made
    * 
    * since we actually index with the PREVIOUS to unmake
    * the move that is being considered.
    */
   public long zobristMove(ICTX ictx) {
      // when index is current, need to "unmake" to fetch previous.
      Move pm = ictx.sit.getPreviousMove();
      // For two ply, need to go back the history.
      Move ppm = null;
      // ppm is the move two plies before pm. With a grandparent it comes from there; one ply below
      // the root it is history entry 1, and at the root it is entry 2, because IxreLio records the
      // opponent's move as entry 0 before searching.
      if (ictx.parent != null) {
         if (ictx.parent.parent != null) {
            ppm = ictx.parent.parent.sit.getPreviousMove();
         }
         else ppm = mh.look(1);
      }
      else ppm = mh.look(2);
      return zobristMove(pm, ppm);
   }

   public long zobristMove(Move pm, Move ppm) {
      long ret = 0;
      // Marks left two plies back are removed by XOR-ing their keys again: an exhaust mark after a
      // DESTROY, the attack and block marks after an ATTACK.
      if (ppm != null) {
         if (ppm.getType() == MoveType.DESTROY) 
            ret =   ret ^ zobristExhaust(ppm.getPlayer(), ppm.getFrom()) ;
         else if (ppm.getType() == MoveType.ATTACK)
            // not in destroy in case previous turn was a destroy-move,
            //     because this skips an attack-move
            if (pm.getType() != MoveType.DESTROY)
               ret = ret 
                  ^ zobristAttack
                  (ppm.getPlayer(), ppm.getFrom(), 
                   ppm.getTo())
                  ^ zobristBlock(ppm.getTarget().getSide(), ppm.getTo());
      }

      // Each branch flips z_side for the change of turn; a MOVE takes the piece off its old square
      // and puts it on its new one.
      if (pm.getType() == MoveType.MOVE) {
         return ret ^ z_side ^ zobristPiece(pm.getPiece(), pm.getFrom()) 
              ^ zobristPiece(pm.getPiece(), pm.getTo());
      }
      else if (pm.getType() == MoveType.DESTROY) {
         // A DESTROY removes the target piece and sets attack, exhaust and block marks; two plies
         // later only the exhaust mark is removed.
         return ret ^ z_side
                  ^ zobristPiece(pm.getTarget(), pm.getTo()) 
                  ^ zobristAttack
                  (pm.getPlayer(), pm.getFrom(), 
                   pm.getTo())
                  ^ zobristExhaust(pm.getPlayer(), pm.getFrom()) 
                  ^ zobristBlock(pm.getTarget().getSide(), pm.getTo());
      }
      else if (pm.getType() == MoveType.ATTACK) {
         return ret ^ z_side
                  ^ zobristAttack
                  (pm.getPlayer(), pm.getFrom(), 
                   pm.getTo())
                  ^ zobristBlock(pm.getTarget().getSide(), pm.getTo());
      }
      // Any other move type only flips the side to move.
      return ret ^ z_side;
   }

   void zobristUpdate(ICTX ictx, long board) {
      ictx.board = board ^ zobristMove(ictx);
   }

   /** 
    * Build initial board Zobrist value.
    */
   long initBoard(Situation sit) {
      // rehash
      this.z_initial = rnd.nextLong();

      // A fresh z_initial on each call means hashes built from an earlier root no longer match;
      // red to move adds z_side.
      long zi = this.z_initial;
      Board b = sit.getBoard();
      for (Board.Square square : b.pieces(null)) {
         if (square.getPiece() == null) continue;
         zi = zi ^ zobristPiece(square.getPiece(), square.getX(), square.getY());
      }
      if (sit.getTurn() == Side.RED) zi = zi ^ z_side;
      return zi;
   }

   CacheEntry get(ICTX ictx) {
      // requires initBoard or zobristUpdate to set
      long zobrist_value = ictx.board ^ z_turn;

      return table.get(zobrist_value);
   }

   void put(ICTX ictx, CacheEntryType type, int val) {
      put(ictx, type, val, null);
   }

   void put(ICTX ictx, CacheEntryType type, int val, Move move) {
      // rehash
      long zobrist_value = ictx.board ^ z_turn;

      // The depth is stored so the hash table keeps the deeper of two entries in a key's first
      // slot.
      CacheEntry ret = new CacheEntry(zobrist_value, type, val, ictx.depth);
      ret.move = move;
      table.put(ret);
   }

   int size() {
      return table.size();
   }

   void clear() {
      // rehash so older entries no longer match
      z_turn = rnd.nextLong();
   }

   /**
    * Unlike clear, this empties the first slot of every pair and leaves the second slots in place.
    */
   void forcedClear() {
      table.clearFirsts();
   }
}
