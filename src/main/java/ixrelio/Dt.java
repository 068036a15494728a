/*
 * Measures wall-clock milliseconds since construction or the last reset, printed like "250ms".
 */
package ixrelio;

class Dt {
    long started;
    
    Dt() { reset(); }
    
    long elapsed() {
        return System.currentTimeMillis() - started;
    }
    
    void reset() { started = System.currentTimeMillis(); }

    public String toString() {
        return ""+(elapsed())+"ms";
    }
}
