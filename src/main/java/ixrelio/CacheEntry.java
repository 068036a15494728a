/*
 * Holds one transposition-table record: the position key, whether the score is exact or a bound,
 * the search depth, and a best move that starts as null.
 */
package ixrelio;

import fi.galtarel.aiarch.game.hierarchy.Move;

class CacheEntry {
    long key;
    CacheEntryType type;
    int value;
    int depth;
    Move move;
    
    CacheEntry(long key, CacheEntryType type, int value, int depth) {
        this.key = key;
        this.type = type;
        this.value = value;
        this.depth = depth;
        this.move = null;
    }
}
