/*
 * Formats moves as short text and prints to standard output only when built with the flag set; the
 * default constructor leaves printing off. A move renders as a type letter, the moving piece's
 * value in parentheses, from and to as x,y joined by an arrow, then the target's value, for
 * example "M (3) 2,1 -> 3,1". Null pieces or coordinates render as empty text, and an unrecognised
 * type renders as "?".
 */
package ixrelio;

import fi.galtarel.aiarch.game.hierarchy.Coord;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.MoveType;
import fi.galtarel.aiarch.game.hierarchy.Piece;

import java.io.PrintStream;

class Debug {
    Debug() { this(false); }
    Debug(boolean to_system_out) { this.to_system_out = to_system_out; }

    static String formatPiece(Piece p) {
        if (p == null) return "";
        return " ("+p.getValue()+")";
    }
    
    static String formatCoord(Coord c) {
        if (c == null) return "";
        return ""+c.getX()+","+c.getY();
    }

    static String formatMoveType(MoveType mt) {
        if (mt == MoveType.ATTACK) return "A";
        if (mt == MoveType.DESTROY) return "D";
        if (mt == MoveType.PASS) return "P";
        if (mt == MoveType.MOVE) return "M";
        return "?";
    }
    
    static String formatMove(Move m) {
        return formatMoveType(m.getType())+formatPiece(m.getPiece())+" "+
                formatCoord(m.getFrom())+" -> "+formatCoord(m.getTo())+
                formatPiece(m.getTarget());
    }

    void print(String s) {
        if (this.to_system_out)
            System.out.print(s); 
    }

    void println(String s) {
        if (this.to_system_out)
            System.out.println(s); 
    }

    void println(Move m) { println(formatMove(m)); }
    
    PrintStream ps = null;
    
    boolean to_system_out = false;
}
