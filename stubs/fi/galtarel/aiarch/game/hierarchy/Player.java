/* Stand-in for the game framework, which can't be had here: only what the player calls and the example needs (see README). */
package fi.galtarel.aiarch.game.hierarchy;

/**
 * The host calls start once, then move whenever the player's side is to move.
 */
public interface Player {
   void start(Engine engine, Side side);

   Move move(Situation situ, int millisLeft);
}
