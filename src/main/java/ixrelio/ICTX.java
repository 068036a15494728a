/*
 * Carries one search node: its situation, board hash, remaining depth, parent link and the best
 * move found. init sets everything and clears the move. reset swaps only the situation, so one
 * child context can serve every sibling move. clean drops object references before pooling.
 */
package ixrelio;

import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.Situation;

class ICTX {
    Move move;
    int id;
    Situation sit;
    int depth;
    ICTX parent;
	long board;

    ICTX(int id, Situation sit, long board, int depth, ICTX parent) {
        init(id, sit, board, depth, parent);
    }
   
    void init(int id, Situation sit, long board,
                int depth, ICTX parent) {
        this.id = id;
        this.sit = sit;
        this.board = board;
        this.depth = depth;
        this.parent = parent;
        this.move = null;
    }
    
    void reset(Situation sit) {
        this.sit = sit;
        this.move = null;
    }
 
    void clean() {
        this.move = null;
        this.sit = null;
        this.parent = null;
    }
    
    String stringify(int value) {
        return String.format("%d '%s' d%d", value,
                (this.move != null ? Debug.formatMove(this.move) : "N/A"), this.depth);
    }

}
