/*
 * Chooses a move for one side by iterative deepening with MTD(f) over an alpha-beta negamax
 * search. Each turn, move advances an incremental Zobrist key from the move history, then runs
 * MTD(f) at growing depth limits. MTD(f) narrows the score with null-window calls to iterate,
 * which probes the transposition table, orders moves using the refutation table and the previous
 * best, recurses on one pooled child context per node and stores the resulting bound. Leaves are
 * scored by eval from Blue's view, negated for Red. start must run before init, since init reads
 * board dimensions from the engine.
 */
package ixrelio;

import fi.galtarel.aiarch.Util;
import fi.galtarel.aiarch.game.hierarchy.Board;
import fi.galtarel.aiarch.game.hierarchy.Engine;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.MoveType;
import fi.galtarel.aiarch.game.hierarchy.Piece;
import fi.galtarel.aiarch.game.hierarchy.Player;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/*
 * designed for minimum allocations and low memory use
 * copy situations and create new moves only as necessary
 * recycle objects and memory
 */
class IterativeApproach implements Player {
    private Engine engine;
    private boolean blue;
    private Random rnd;
    private Debug d;
    private Stats s;
    private CtxFactory ctxf;
    private TranspositionTable tt;
    private ICTX root;
    private ICTX last;
    private RefutationTable rt;
    private MoveHistory mh;
    /**
     * Depth limit of the current deepening iteration, from 3 up to the budget-based cap.
     */
    private int idepth;
    /**
     * Zobrist key of the current position, kept across turns and advanced by XOR rather than
     * recomputed.
     */
    private long board;
    /**
     * Moves detected as back-and-forth repetitions; they are removed from the root's legal moves
     * on later turns until a destroy move shows up in recent history.
     */
    private List<Move> remove_moves;
    
    IterativeApproach(Random rnd, MoveHistory mh) {
        this.rnd = rnd;
        this.mh = mh;
        this.ctxf = new CtxFactory();
        this.rt = new RefutationTable(5);
    }
    
    public void start(Engine engine, Side side) {
        // black box tells us how many pieces exist and dimensions of board
        this.engine = engine;

        // black box tells us which side we play on
        this.blue = side == Side.BLUE;

        this.rt.init();
    }
    
    public void init(Debug d, Stats s) {
        this.d = d;
        this.s = s;
        // Built here rather than in the constructor because it needs the engine set by start.
        this.tt = new TranspositionTable(this.s, this.rnd, this.mh,
                this.engine.getMaxPiece(), this.engine.getBoardWidth(),
                this.engine.getBoardHeight());
        
        this.remove_moves = new ArrayList<Move>();
    }

    /**
     * Repetition is detected when the last six history entries pair up (look(1) equals look(5) and
     * look(0) equals look(4)); the move three back is then blacklisted. Every blacklisted move is
     * then removed from the given list, which is changed in place.
     */
    private void remove_repeat_moves(List<Move> legal) {
        // if previous move was a destroy, we have probably
        // won the game and should play normally
        if ((mh.look(0) != null && mh.look(0).getType() == MoveType.DESTROY)
            || (mh.look(1) != null && mh.look(1).getType() == MoveType.DESTROY)) {
            remove_moves.clear();
            return;
        }

        // With fewer than six entries look(5) is not available, so no new repetition can be
        // detected.
        if (mh.size() < 6)
            return;
        
        if (mh.look(1).equals(mh.look(5)) &&
                mh.look(0).equals(mh.look(4)) &&
                remove_moves.add(mh.look(3)))
            d.println("Repeating move added to list : "+mh.look(3));

        for (Move m : remove_moves) {
            if (legal.remove(m) && legal.size() > 1)
                d.println("Removed repeating move : "+m);
        }
    }
        
    public Move move(Situation s0, int turn_budget_ms) {
        rt.turn_change();
        // The key is advanced by XOR with tt.zobristMove for the last one or two history moves,
        // each paired with the move two plies before it. With no history the key is computed from
        // the situation by initBoard.
        if (mh.size() > 0) {
            if (mh.size() > 1) {
                board ^= tt.zobristMove(mh.look(1), mh.look(3));
            }
            board ^= tt.zobristMove(mh.look(0), mh.look(2));
        }
        else {
            board = tt.initBoard(s0);
        }

        List<Move> legal = s0.legal();
        // A destroy move available first in the legal list is played at once, with no search.
        if (legal.get(0).getType() == MoveType.DESTROY)
            return legal.get(0);
            
        this.tt.forcedClear();

        d.println("board     : "+board);
        d.println("situation : "+Util.bitsToBase64(s0.encode(null)));
        d.println("sit eval  : "+(s0.getTurn() == Side.BLUE ? eval(s0) : -eval(s0)));
        
        int s_i = 0;
        // Depth cap by budget: at or above 2400 ms it is 7; for example, 1000 ms gives 6, 500 ms
        // gives 5, 100 ms gives 4 and 50 ms gives 3.
        int max_idepth = 7;
        if (turn_budget_ms < 2400)
            max_idepth = 6;
        if (turn_budget_ms < 60*15)
            max_idepth = 5;
        if (turn_budget_ms < 60*3)
            max_idepth = 4;
        if (turn_budget_ms < 60)
            max_idepth = 3;

        // Deepening also stops once a score reaches plus or minus 10000, the eval value of a
        // finished game.
        for (idepth = 3; idepth <= max_idepth && s_i > -10000 && s_i < 10000; ++idepth) {
            rt.set_idepth(idepth);
            
            int g = 0; // initial guess for mtd(f)

            // A fresh root context per iteration; iterate leaves its best move in root.move.
            root = ctxf.createRoot(s0, board, idepth);

            s_i = mtdf(root, g, -10000, 10000);

            d.println(idepth+":"+s.dt.elapsed()+":"+root.stringify(s_i));
        }

        // Best move of the last iteration that ran.
        return root.move;
    }
    
    /**
     * Example: g0=0 with bounds -10000..10000 gives beta=0 and window (-1,0). A result of -5 sets
     * upper=-5. The next beta is -5, and a result of -5 sets lower=-5, so the loop ends with -5.
     * When g equals lower, beta=g+1 keeps the test window above the proven bound.
     */
    private int mtdf(ICTX s0, int g0, int lower, int upper) {
        int beta;
        int g = g0;

        do {
            if (g == lower)
                beta = g+1;
            else
                beta = g;

            // null-window search around the current guess
            g = iterate(s0, beta-1, beta);

            if (g < beta)
                upper = g;
            else
                lower = g;
        } while(lower < upper);

        return g;
    }
    
    /**
     * Order used by sort_moves: attacks first, the most valuable target first; then plain moves by
     * the tie-breaks below; then every other type, all equal.
     */
    private static final Comparator<Move> moveSorter =
        new Comparator<Move>() {
            public int compare(Move m1, Move m2) {
                MoveType mt1 = m1.getType();
                MoveType mt2 = m2.getType();

                if (mt1 == MoveType.ATTACK) {
                    if (mt2 == MoveType.ATTACK) {
                        // Example: targets worth 5 and 2 give 2-5=-3, so the attack on the 5 sorts
                        // first.
                        return m2.getTarget().getValue()-m1.getTarget().getValue();
                    }
                    return -1;
                }
                if (mt2 == MoveType.ATTACK) {
                    return 1;
                }
                if (mt1 == MoveType.MOVE) {
                    if (mt2 == MoveType.MOVE) {
                        int m1f = m1.getFrom().getX()*1 + m1.getFrom().getY()*1;
                        int m1t = m1.getTo().getX()*1 + m1.getTo().getY()*1;
                        int m1d = m1t-m1f;
                        int m2f = m2.getFrom().getX()*1 + m2.getFrom().getY()*1;
                        int m2t = m2.getTo().getX()*1 + m2.getTo().getY()*1;
                        int m2d = m2t-m2f;

                        boolean m1_forward;
                        boolean m2_forward;
                        // For Blue a forward move raises x+y; for Red it lowers it.
                        if (m1.getPiece().getSide() == Side.BLUE) {
                            m1_forward = m1d > 0;
                            m2_forward = m2d > 0;
                        }
                        else {
                            m1_forward = m1d < 0;
                            m2_forward = m2d < 0;
                        }
                        
                        if (m1_forward && !m2_forward)
                            return -1;
                        if (m2_forward && !m1_forward)
                            return 1;

                        // prefer moves ending nearer the anti-diagonal
                        int tdist = 8-m1.getTo().getX()-m1.getTo().getY();
                        // Example: m1 ending at (4,4) gives 0 and m2 ending at (2,3) gives 3; the
                        // result 3 is positive, so m2, the one farther from x+y=8, sorts first.
                        // The origin test below works the same way.
                        if (tdist < 0) tdist = -tdist;
                        int tdist2 = 8-m2.getTo().getX()-m2.getTo().getY();
                        if (tdist2 < 0) tdist2 = -tdist2;
                        if (tdist2-tdist != 0)
                            return tdist2-tdist;
                        int fdist = 8-m1.getFrom().getX()-m1.getFrom().getY();
                        if (fdist < 0) fdist = -fdist;
                        int fdist2 = 8-m2.getFrom().getX()-m2.getFrom().getY();
                        if (fdist2 < 0) fdist2 = -fdist2;
                        if (fdist2-fdist != 0)
                            return fdist2-fdist;
                        
                        // For Blue the smaller x+y change sorts first; the sign flip gives Red the
                        // same order in its direction.
                        int c = m1d-m2d;
                        if (c != 0) {
                            if (m1.getPiece().getSide() == Side.BLUE)
                                return c;
                            else
                                return -c;
                        }
                        // Next, the destination with the smaller |x-y| sorts first, and the
                        // lower-valued piece after that.
                        int diag1d = m1.getTo().getX()-m1.getTo().getY();
                        if (diag1d < 0) diag1d = -diag1d;
                        int diag2d = m2.getTo().getX()-m2.getTo().getY();
                        if (diag2d < 0) diag2d = -diag2d;
                        c = diag1d-diag2d;
                        if (c != 0) {
                            return c;
                        }

                        return m1.getPiece().getValue()-m2.getPiece().getValue();
                        
                    }
                    
                    // A plain move goes ahead of any non-attack, non-move type.
                    return -1;
                }
                return mt2 == MoveType.MOVE ? 1 : 0;
            }
        };

    private static final int gen_pos_coef = 2;

        /**
         * Moves every element equal to m to index 0; when m is not in the list, nothing changes,
         * so a refutation that is illegal here has no effect.
         */
        void make_first(List<Move> moves, Move m) {
            for (int i = 0; i < moves.size(); ++i) {
                if (moves.get(i).equals(m)) {
                    moves.remove(i);
                    moves.add(0, m);
                }
            }
        }

        /**
         * After the static sort, refutation-table entries for this depth go to the front. The loop
         * runs from the last index down, so entry 0 ends up first: entries A(0), B(1) and best
         * give best, A, B, then the rest. Entries equal to best are skipped because best is moved
         * to the front last.
         */
        void sort_moves(List<Move> moves, Move best, int idepth) {
            Collections.sort(moves, moveSorter);
            
            for (int i = rt.moves()-1; i >=0; --i) {
                Move mrefute = rt.get(idepth, i);
                if (mrefute == null)
                    continue;
                if (Tools.same_Move(mrefute, best))
                    continue;
                make_first(moves, mrefute);
            }
            if (best != null)
                make_first(moves, best);
        }

    /**
     * Static score from the mover's view, stored with a bound type that depends on the window.
     * Example: alpha=-1, beta=0; a score of -1 is exact, 5 is a lower bound, -3 is an upper bound.
     */
    private int iterate_reteval(ICTX s0, int alpha, int beta) {
        int ret;
        if (s0.sit.getTurn() == Side.BLUE)
            ret = eval(s0.sit);
        else
            ret = -eval(s0.sit);
        if (ret < alpha) {
            tt.put(s0, CacheEntryType.UPPER_BOUND, ret, s0.move);
        }
        else if (ret >= alpha && ret <= beta) {
            tt.put(s0, CacheEntryType.EXACT_VALUE, ret, s0.move);
        }
        else { // ret > beta
            tt.put(s0, CacheEntryType.LOWER_BOUND, ret, s0.move);
        }
        return ret;
    }

    /**
     * Only a finished game stops the search before the depth tests.
     */
    private boolean should_cutoff_early(ICTX ctx, boolean was_move) {
        if (ctx.sit.isFinished())
            return true;
        return false;
    }

    /**
     * Returns true at depth zero or below, except when depth is at most one and the last move was
     * an attack. In that case the node is expanded into negative depth, and a chain of attacks
     * keeps extending until a non-attack ends it.
     */
    private boolean should_cutoff(ICTX ctx) {
        if (ctx.depth <= 1 && ctx.sit.getPreviousMove() != null &&
                ctx.sit.getPreviousMove().getType() == MoveType.ATTACK)
            return false;

        if (ctx.depth <= 0)
            return true;
        return false;
    }

    /**
     * Top-level entry: the path starts as all plain moves and there is no sibling best move yet.
     */
    private int iterate(ICTX s0, int alpha, int beta) {
        return iterate(s0, alpha, beta, true, null);
    }

    private int iterate(ICTX s0, int alpha, int beta,
            boolean was_move ,Move prev_best) {
        // negamax / alphabeta childrens, returns true value here if flag is exact, else bound
        int bestscore = -20000;
        s.iterate();

        CacheEntry e = tt.get(s0);
        if (e != null) {
            // Only entries searched at least as deep as this node are used; shallower ones are
            // ignored.
            if (e.depth >= s0.depth) {
                if (e.type == CacheEntryType.EXACT_VALUE) {
                    s0.move = e.move;
                    return e.value;
                }
                else if (e.type == CacheEntryType.LOWER_BOUND) {
                    // A stored lower bound already at or above beta proves a fail high, so that
                    // value is returned without searching.
                    if (e.value >= beta) {
                        // invalid upper bound already beaten by lower
                        s0.move = e.move;
                        return e.value;
                    }
                    // Otherwise the stored bounds only narrow the window before the search.
                    if (alpha < e.value) alpha = e.value;
                }
                else if (e.type == CacheEntryType.UPPER_BOUND) {
                    if (e.value <= alpha) {
                        // invalid lower bound already beaten by upper
                        s0.move = e.move;
                        return e.value;
                    }
                    if (e.value < beta) beta = e.value;
                }
                // The narrowing left an empty window, so the stored value settles the node.
                if (alpha > beta) {
                    // lower bound no longer considered; is cut off
                    s0.move = e.move;
                    return e.value;
                }
            }
        }

        if (should_cutoff_early(s0, was_move))
            return iterate_reteval(s0, alpha, beta);
        
        // A pending attack that must be finished forces expansion at any depth.
        if (s0.depth <= 1 && !s0.sit.mustFinishAttack()) { // depth zero, leaf
            if (should_cutoff(s0))
                return iterate_reteval(s0, alpha, beta);
        }

        List<Move> moves = s0.sit.legal();
        // The repetition filter applies only at the root, whose parent is null.
        if (s0.parent == null) remove_repeat_moves(moves);
        // prev_best is the reply that worked against the previous sibling; trying it first often
        // produces an early cutoff.
        sort_moves(moves, prev_best, s0.depth);
        s0.move = null;
		Move prev_move = null;
		// One child context serves all moves here: reset swaps in the new situation and
		// zobristUpdate derives its key from this node's key. It is released once after the loop.
		ICTX sc = ctxf.createChild(s0);
        // alpha rises inside the loop, so the window at entry is kept to classify the result.
        int orig_alpha = alpha;
        int mcount = 0;
			
        for (Move m : moves) {
            mcount++;
            sc.reset(s0.sit.copyApply(m));
            tt.zobristUpdate(sc, s0.board);
            
            // Negamax step: the child's score is from the opponent's view, so the window is
            // negated and swapped and the result is negated. was_move stays true only while every
            // move on the path is a plain MOVE.
            int score =
                    -iterate(sc,
                            -beta, -alpha, was_move && m.getType() == MoveType.MOVE,
                            prev_move);
			// The child's best reply is passed to the next sibling for move ordering.
			prev_move = sc.move;

            if (score > bestscore) {
                bestscore = score;
                s0.move = m;
            }
            if (bestscore > alpha) {
                alpha = bestscore;
                s0.move = m;
            }

            // Fail high: the move is recorded in the refutation table for this depth, and the
            // remaining moves are skipped.
            if (bestscore >= beta) {
                rt.add(s0.depth, m);
                s0.move = m;
                break;  // beta cut-off
            }
        }
        		
		// Under MTD(f)'s null window, for example (-1,0), a bestscore of -1 is stored as an upper
		// bound and 0 as a lower bound, so exact entries come only from wider windows.
		if (bestscore <= orig_alpha) {
			// fail low: the value is an upper bound
			tt.put(s0, CacheEntryType.UPPER_BOUND, bestscore, s0.move);
        }
		else if (bestscore > orig_alpha && bestscore < beta) {
			// alpha < value < beta: exact value
			tt.put(s0, CacheEntryType.EXACT_VALUE, bestscore, s0.move);
        }
		else { // bestscore >= beta
			// fail high: beta cutoff occurred, the value is a lower bound
            tt.put(s0, CacheEntryType.LOWER_BOUND, bestscore, s0.move);
        }

        // releasing
        ctxf.release(sc);
        // When no move is tried, the result stays at the initial -20000.
        return bestscore;
    }
        
    /**
     * Row-major square index: with width 9, (2,3) maps to 2+27=29.
     */
    private int pos_to_idx(int x, int y) { return x+y*engine.getBoardWidth(); }

    private int get_pos_coef(int x, int y) {
        return pos_coefs[pos_to_idx(x,y)];
    }

    /**
     * Positional bonus per square, indexed by pos_to_idx; eval multiplies it by gen_pos_coef and
     * signs it by owner.
     */
    private static final int[] pos_coefs = {
        0, 0, 0, 0, 0, 1, 1, 0, 0, 0,
        0, 0, 0, 1, 4, 1, 0, 0, 0, 0,
        0, 1, 4, 2, 1, 1, 1, 0, 0, 1,
        4, 2, 1, 2, 4, 1, 0, 1, 4, 2,
        1, 2, 4, 1, 0, 1, 4, 2, 1, 2,
        4, 1, 0, 0, 1, 1, 1, 2, 4, 1,
        0, 0, 0, 0, 0, 1, 4, 1, 0, 0,
        0, 0, 0, 0, 1, 1, 0, 0, 0, 0,
        0
    };

    /**
     * Firepower weight: 17 when the square is not blocked, 15 when it is.
     */
    private int get_fp_coef(boolean is_blocked, boolean is_exhausted) {
        return !is_blocked ? 17 : 15;
    }

    private int get_fp_pos_coef(int x, int y) {
        return fp_coefs[pos_to_idx(x,y)];
    }

    /**
     * Per-square 0 or 1 mask that eval multiplies into the firepower at that square.
     */
    private static final int[] fp_coefs = {
        0, 0, 0, 0, 0, 0, 1, 1, 1, 0,
        0, 0, 0, 0, 1, 1, 1, 1, 0, 0,
        0, 0, 1, 1, 1, 1, 1, 0, 0, 0,
        1, 1, 1, 1, 1, 0, 0, 0, 1, 1,
        1, 1, 1, 0, 0, 0, 1, 1, 1, 1,
        1, 0, 0, 0, 1, 1, 1, 1, 1, 0,
        0, 0, 0, 1, 1, 1, 1, 0, 0, 0,
        0, 0, 1, 1, 1, 0, 0, 0, 0, 0,
        0
    };

    private final static int gen_mp_home_distance_coef = -20;
    private final static int gen_mp_surround_coef = 40;	

    /**
     * The maximum piece is worth 10000. Other values depend on game phase: for example, a 3 is 290
     * before turn 20, 300 from turn 20 to 40 and 400 after turn 40. Any other value scores 0.
     */
    private int get_piece_value(int n, int maxpiece) {
        if (n >= maxpiece)
            return 10000;
        if (s.turn < 20) {
            switch (n) {
                case 1:
                    return 90;
                case 2:
                    return 190;
                case 3:
                    return 290;
                case 4:
                    return 400;
                case 5:
                    return 500;
            }
        }

        if (s.turn > 40) {
            switch (n) {
                case 1:
                    return 100;
                case 2:
                    return 200;
                case 3:
                    return 400;
                case 4:
                    return 500;
                case 5:
                    return 600;
            }
        }

        switch (n) {
            case 1:
                return 100;
            case 2:
                return 200;
            case 3:
                return 300;
            case 4:
                return 400;
            case 5:
                return 500;
        }

        return 0;
    }

    private int get_fp_forward_coef(Board board, Side side, int x, int y) {
        int vx = side == Side.BLUE ? 1 : -1;
        int vy = side == Side.BLUE ? 1 : -1;
        int b = 0; // free squares ahead
        if (null == safe_board_get(board, x+vx, y)) ++b;
        if (null == safe_board_get(board, x, y+vy)) ++b;

        switch (b) {
            case 0:
                return 1;
            case 1:
                return 1;
            case 2:
                return 1;
        }

        return 1;
    }

    /**
     * Off-board squares read as null, the same as empty squares.
     */
    private Piece safe_board_get(Board board, int x, int y) {
        if (x < 0 || x >= engine.getBoardWidth())
            return null;
        if (y < 0 || y >= engine.getBoardHeight())
            return null;
        return board.get(x,y);
    }

    /**
     * Returns 0 only when all four orthogonal neighbours are on the board and hold pieces of the
     * given side; an edge counts as open.
     */
    private int get_fp_activity_coef(Board board, Side side, int x, int y) {
        // 0 if surrounded, 1 if not
        Piece p = safe_board_get(board, x+1, y);
        if (p == null || p.getSide() != side) return 1;
        p = safe_board_get(board, x-1, y);
        if (p == null || p.getSide() != side) return 1;
        p = safe_board_get(board, x, y+1);
        if (p == null || p.getSide() != side) return 1;
        p = safe_board_get(board, x, y-1);
        if (p == null || p.getSide() != side) return 1;
        return 0;
    }

    private int get_fp_value_coef(int value) {
        switch (value) {
            case 1:
                return 1;
            case 2:
                return 1;
            case 3:
                return 1;
            case 4:
                return 1;
            case 5:
                return 1;
            case 6:
                return 1;
            case 7:
                return 1;
            case 8:
                return 1;
            case 9:
                return 1;
            case 10:
                return 1;
            case 11:
                return 1;
        }

        return 1;
    }

    /**
     * After turn 20 every attacker gets 100, a neutral factor after the division by 100 in eval.
     * Earlier, a 1 gets 110, so its firepower counts 10 percent more; values outside 1 to 6 get 1.
     */
    private int get_fp_attacker_coef(int value) {
        // magnify as harder to get
        if (s.turn > 20) return 100; // late game
        switch (value) {
            case 1:
                return 110;
            case 2:
                return 105;
            case 3:
                return 100;
            case 4:
                return 100;
            case 5:
                return 100;
            case 6:
                return 60;
        }

        return 1;
    }


    /**
     * Blue measures from x+y=0; Red measures with the opposite sign from a constant based on board
     * width.
     */
    private int get_distance_from_home_corner(Side side, int x, int y) {
        if (side == Side.BLUE) {
            return x+y;
        }
        else {
            return this.engine.getBoardWidth()+this.engine.getBoardWidth()
                    -2-x-y;
        }
    }

    /**
     * Penalises distance from the home corner by 20 per step and adds 40 for each orthogonal
     * neighbour that is occupied or off the board. Example: at (0,0) for Blue with both on-board
     * neighbours empty, distance 0 and two edges give +80.
     */
    private int get_max_piece_specials(Board board, Side side, int x, int y) {
        int base_eval = 0;
        base_eval += gen_mp_home_distance_coef
                *get_distance_from_home_corner(side,x,y);
        int b = 0;
        int xx, yy;

        xx = x-1;
        if (!(xx < 0 || xx >= engine.getBoardWidth())) {
            yy = y;
            if (null != board.get(xx, yy))
                ++b;
        } else {
            ++b;
        }

        xx = x+1;
        if (!(xx < 0 || xx >= engine.getBoardWidth())) {
            yy = y;
            if (null != board.get(xx, yy))
                ++b;
        } else {
            ++b;
        }

        xx = x;
        yy = y-1;
        if (!(yy < 0 || yy >= engine.getBoardHeight())) {
            if (null != board.get(xx, yy))
                ++b;
        } else {
            ++b;
        }

        xx = x;
        yy = y+1;
        if (!(yy < 0 || yy >= engine.getBoardHeight())) {
            if (null != board.get(xx, yy))
                ++b;
        } else {
            ++b;
        }

        base_eval += b*gen_mp_surround_coef;
        return base_eval;
    }

    /**
     * Score from Blue's view: +10000 or -10000 for a finished game, 0 for a finished game with
     * neither side winning, otherwise a sum of per-piece terms followed by damping.
     */
    private int eval(Situation s0) {
        s.eval();

        if (s0.isFinished()) {
            if (s0.getWinner() == Side.BLUE) return 10000;
            if (s0.getWinner() == Side.RED) return -10000;
            return 0;
        }

        int eval = 0;
        int bl = 0, rl = 0;
        int pcount = 0;

        Board board = s0.getBoard();
        for (Board.Square square : board.pieces(null)) {
            Piece p = square.getPiece();
            if (p == null) continue;

            // Inside this loop, s names the piece's side and hides the Stats field.
            Side s = p.getSide();
            int pv = p.getValue();
            int pvsign = s == Side.BLUE ? 1 : -1;
            int x = square.getX();
            int y = square.getY();

            int max_piece = engine.getMaxPiece();
            {
                // signed material balance
                pcount += pvsign*pv;
                // pcount sums signed face values; each piece adds signed material and a positional
                // bonus weighted by 2.
                eval += pvsign*get_piece_value(pv, max_piece);
                eval += pvsign*gen_pos_coef*get_pos_coef(x, y);

                // Firepower is read from Blue's perspective and masked by fp_coefs.
                int firepower = board.firepower(Side.BLUE, x, y)
                        *get_fp_pos_coef(x, y);
                {
                    if (firepower*get_fp_activity_coef(board, s, x, y) >= 4) {
                        bl += 1;
                    }
                    else if (firepower*get_fp_activity_coef(board, s, x, y) <= -4) {
                        rl += 1;
                    }
                }
                firepower *= get_fp_coef(s0.isBlocked(x, y),
                        s0.isExhausted(x, y));
                firepower *= get_fp_attacker_coef(pv);
                // Example: firepower 2 on an unmasked, unblocked square with attacker weight 100
                // gives 2*17*100/100 = 34.
                eval += firepower/100;

                if (pv == max_piece) {
                    eval += pvsign*get_max_piece_specials(board, s, x, y);
                }
            }
        }

        // damp large evaluations according to the material balance
        if (eval >= -1500 && eval <= 1500) {
            // Damping grows with size: |eval| up to 500 is left alone, up to 1000 loses
            // eval*pcount/15000, up to 1500 loses eval*pcount/10000, and beyond that
            // eval*pcount/8000. Example: eval 2000 with pcount 8 loses 2, giving 1998.
            if (eval >= -1000 && eval <= 1000) {
                if (eval < -500 || eval > 500) {
                    eval -= eval*(pcount)/15000;
                }
            } else {
                eval -= eval*(pcount)/10000;
            }
        } else {
            eval -= eval*(pcount)/8000;
        }

        return eval;
    }
}
