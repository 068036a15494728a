/*
 * Hands out search-node contexts, reusing released ones from a stack before allocating new ones,
 * and gives each an increasing id. A root gets the situation and board key. A child gets no
 * situation, key zero and one less depth, so the caller must fill in the situation and key before
 * use. Contexts go back through release, which clears their references before pooling them.
 */
package ixrelio;

import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.ArrayList;

class CtxFactory {
    private ArrayList<ICTX> rebin = new ArrayList<ICTX>();
    private static int sid;
    
    CtxFactory() {
        this.sid = 0;
    }
    
    ICTX createRoot(Situation s, long board, int depth) {
        return new_ctx(s, board, depth, null);
    }
    
    ICTX createChild(ICTX parent) {
        return new_ctx(null, 0, parent.depth-1, parent);
    }

    private ICTX new_ctx(Situation s, long board,
                         int depth, ICTX parent) {
        ICTX ret = null;

        if (rebin.isEmpty()) {
            ret = new ICTX(sid++, s, board, depth, parent);
        }
        else {
            ret = rebin.remove(rebin.size()-1);
            ret.init(sid++, s, board, depth, parent);
        }
        return ret;
    }

	void release(ICTX ctx) { del_ctx(ctx); }
    
    private void del_ctx(ICTX ctx) {
        ctx.clean();
        rebin.add(ctx);
    }
    
    String stats() {
        return "rebin "+rebin.size();
    }
}
