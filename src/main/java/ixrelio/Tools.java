/*
 * Compares two moves by equals, treating two nulls as equal and a single null as different.
 */
package ixrelio;

import fi.galtarel.aiarch.game.hierarchy.Move;

class Tools {
   static boolean same_Move(Move a, Move b) {
      if (a != null && b != null)  return a.equals(b);
      else if (a == null) return b == null;
      else return false;
   }
}
