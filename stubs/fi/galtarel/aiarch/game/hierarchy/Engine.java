/* Stand-in for the game framework, which can't be had here: only what the player calls and the example needs (see README). */
package fi.galtarel.aiarch.game.hierarchy;

public class Engine {
   private final int width, height, maxPiece;

   public Engine(int width, int height, int maxPiece) {
      this.width = width;
      this.height = height;
      this.maxPiece = maxPiece;
   }

   public int getBoardWidth() { return width; }

   public int getBoardHeight() { return height; }

   public int getMaxPiece() { return maxPiece; }

   public Situation getStartingSituation() { return new Situation(this); }
}
