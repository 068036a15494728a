/*
 * Picks a move each turn by asking an opening book, then an iterative search, then a random legal
 * move, and keeps the first non-null answer. One Random is shared by the book and the search, one
 * Dt timer by Stats, and one MoveHistory by the search. start must run before move, since it gives
 * both helpers the engine and side and initialises the search.
 */
package ixrelio;

import fi.galtarel.aiarch.game.hierarchy.Engine;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.Player;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.List;
import java.util.Random;

public class IxreLio implements Player {

   private Side side;
   private Engine engine;

   private Random rnd;

   private Debug d;
   private Stats s;
   private Dt dt;
   private OpeningBook ob;
   private IterativeApproach ia;
   private MoveHistory mh;

   public IxreLio(Random rnd) {
      this.rnd = rnd;
      this.d = new Debug();
      this.dt = new Dt();
      this.s = new Stats(this.dt);
      this.ob = new OpeningBook(this.rnd);
      this.mh = new MoveHistory();
      this.ia = new IterativeApproach(this.rnd, this.mh);
   }

   public void start(Engine engine, Side side) {
      this.side = side;
      this.engine = engine;

      ob.start(engine, side);
      ia.start(engine, side);

      ia.init(d,s);
      d.println(""+engine.getBoardWidth()+"x"+engine.getBoardHeight()+" up to "+engine.getMaxPiece());
   }

   /**
    * With no legal moves this passes; otherwise each legal move is equally likely.
    */
   public Move randomMove(Situation situ) {
      List<Move> legal = situ.legal();
      if (legal.size() == 0) {
         return situ.makePass();
      }

      Move m = legal.get(rnd.nextInt(legal.size()));
      d.println(m);
   	return m;
   }

   private void startThinkin() {
      dt.reset();
      s.newTurn();
   }

   private void turnOver() {
      s.turnOver();
   }

   public Move move(Situation situ, int millisLeft) {
      startThinkin();

      // The opponent's move is recorded before searching; on the first turn it can be null, which
      // MoveHistory skips.
      mh.add(situ.getPreviousMove());
      if (situ.getPreviousMove() != null)
         d.println("enemy move : "+Debug.formatMove(situ.getPreviousMove()));

      Move m = null;
      String who = "Nobody";
      if (m == null) {
         m = ob.move(situ, millisLeft);
         who = "OB";
      }
      if (m == null) {
         m = ia.move(situ, millisLeft);
         who =  "IA";
      }
      if (m == null) {
         m = randomMove(situ);
         who =  "RND";
      }

      turnOver();
      d.println(this.getClass().getPackage().getName()+"."+who+" : "+Debug.formatMove(m));
      d.println(s.toString());
      // Our move is recorded after choosing, so the history holds both sides' plies newest first.
      mh.add(m);
      return m;
   }

}
