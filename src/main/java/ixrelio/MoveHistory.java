/*
 * Keeps every non-null move, newest at index 0, and counts the moves made since the last DESTROY
 * move.
 */
package ixrelio;

import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.MoveType;

import java.util.ArrayList;
import java.util.List;

class MoveHistory {

   private List<Move> history;
   private int non_destroy_count;

   MoveHistory() {
      history = new ArrayList<Move>();
      non_destroy_count = 0;
   }

   void add(Move m) {
      if (m != null) {
         // Inserting at the front makes look(0) the latest ply, at the cost of shifting the list.
         history.add(0, m);
         if (m.getType() == MoveType.DESTROY) {
            non_destroy_count = 0;
         }
         else non_destroy_count = non_destroy_count+1;
      }
   }

   /** 
    * @param i int plies back (0 is the latest move)
    */
   Move look(int i) {
      // Any index outside the list, including a negative one, yields null instead of an exception.
      try {
         return history.get(i);
      }
      catch (IndexOutOfBoundsException e) {
         return null;
      }
   }

   int nonDestroyCount() {
      return non_destroy_count;
   }

   int size() {
      return history.size();
   }
}
