/* Stand-in for the game framework, which can't be had here: only what the player calls and the example needs (see README). */
package fi.galtarel.aiarch.game.hierarchy;

public enum Side {
   BLUE, RED;
}
