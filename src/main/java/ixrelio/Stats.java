/*
 * Counts turns, search iterations and evaluations, and adds up thinking time from the shared Dt
 * timer; newTurn and turnOver bracket each turn, and iterate and eval are counted between them.
 */
package ixrelio;

class Stats {
   Dt dt;
   int turn;
   private int tot_iter;
   private int iter;
   private int tot_think_ms;
   private int evals;

   Stats(Dt dt) {
      this.dt = dt;
      this.turn = 0;
      tot_iter = 0;
      iter = 0;
      tot_think_ms = 0;
      evals = 0;
   }

   void newTurn() {
      turn++;
      iter = 0;  
   }

   void turnOver() {
      tot_iter += iter;
      tot_think_ms += dt.elapsed();
   }

   void iterate() {
      iter++;  
   }

   void eval() {
      evals++;  
   }

   public String toString() {
      // Averages use integer division and are printed only once a turn has started, so turn 0
      // never divides by zero.
      return 
         ("turn                    "+turn+"\n")
         +
         ("tot_iter                "+tot_iter+"\n")
         +
         ("iter                    "+iter+(turn == 0 ? "\n" : "  (avg "+tot_iter/turn+")\n"))
         +
         ("tot_think_ms            "+tot_think_ms+(turn == 0 ? "\n" : "  (avg "+tot_think_ms/turn+")\n"))
         +
         ("evals                   "+evals+"\n")
         +
         ("");
   }
}
