/* Stand-in for the game framework, which can't be had here: only what the player calls and the example needs (see README). */
package fi.galtarel.aiarch;

import fi.galtarel.aiarch.game.hierarchy.Engine;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.Player;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import ixrelio.IxreLio;

import java.util.Random;

/**
 * Plays the host's part: one game of IxreLio against itself on a 9x9 board with max piece 6.
 * Arguments, both optional: a seed, and the milliseconds per move (default 100).
 */
public class Example {
   public static void main(String[] args) {
      long seed = args.length > 0 ? Long.parseLong(args[0]) : new Random().nextLong();
      int millis = args.length > 1 ? Integer.parseInt(args[1]) : 100;

      Engine engine = new Engine(9, 9, 6);
      Player blue = new IxreLio(new Random(seed));
      Player red = new IxreLio(new Random(seed));
      blue.start(engine, Side.BLUE);
      red.start(engine, Side.RED);

      Situation situ = engine.getStartingSituation();
      for (int ply = 1; ply <= 300 && !situ.isFinished(); ply++) {
         Move m = (situ.getTurn() == Side.BLUE ? blue : red).move(situ, millis);
         System.out.println(ply+" "+situ.getTurn()+" "+m);
         if (!situ.legal().contains(m)) {
            System.out.println("Illegal move: the game ends here");
            break;
         }
         situ = situ.copyApply(m);
      }
      System.out.println(situ.getWinner() == null ? "No winner" : "Winner: "+situ.getWinner());
   }
}
