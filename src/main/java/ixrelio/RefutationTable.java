/*
 * Keeps rt_moves remembered moves for each of rt_size depth rows in one flat array. A depth's row
 * is idepth - depth, so set_idepth must come first; with rt_moves 2, idepth 4 and depth 3, slots 2
 * and 3 are used.
 */
package ixrelio;

import fi.galtarel.aiarch.game.hierarchy.Move;

class RefutationTable {

   private int idepth;

   private Move rt_table[];
   private int rt_moves;
   private int rt_size;
   private int rt_cap;

   RefutationTable(int rt_moves) {
      this(rt_moves, 16);
   }

   RefutationTable(int rt_moves, int rt_size) {
      this.rt_moves = rt_moves;
      this.rt_size = rt_size;
      this.rt_cap = this.rt_moves*this.rt_size;
      this.rt_table = new Move[rt_cap];
   }

   void set_idepth(int idepth) {
      this.idepth = idepth;
   }

   void init() {
      this.rt_table = new Move[rt_cap];
   }

   void add(int depth, Move m) {
      if (m == null) return;
      if (depth >= rt_size) return;

      int ofs = (idepth - depth)*rt_moves;
      if (Tools.same_Move(rt_table[ofs], m)) {
         // avoid multiple of same
         return;
      }
      // A new move goes to the front of its row and the oldest drops off the end, unless the move
      // already leads the row.
      for (int i = rt_moves-1; i > 0; i--)
         rt_table[ofs+i] = rt_table[ofs+i-1];
      rt_table[ofs] = m;
   }

   int moves() {
      return rt_moves;
   }
   
   Move get(int depth, int n) {
      if (n < 0 || n >= rt_moves) return null;

      if (depth >= rt_size) return null;

      int ofs = (idepth - depth)*rt_moves;
      // check new move is not same as already existing refutations 
      for (int i = n-1; i >= 0; i--)
         if (Tools.same_Move(rt_table[ofs+i], rt_table[ofs+n])) {
            return null;
         }
      return rt_table[ofs+n];
   }

   void turn_change() {
      // shift entries two plies up
      for (int j = 2*rt_moves; j < rt_cap; j++) {
         rt_table[j - 2*rt_moves] =
                       rt_table[j];
      }
   }

}
