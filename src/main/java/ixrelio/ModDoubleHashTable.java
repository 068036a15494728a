package ixrelio;

/**
 * Fixed-size table where each key maps to an even slot and its odd neighbour, so a lookup probes
 * at most two places.
 */
class ModDoubleHashTable  {

   Stats s;

   private CacheEntry[] table;
   private long modulus;

   ModDoubleHashTable(Stats s, int modulus) {
      this.s = s;
      this.modulus = modulus;
      this.table = new CacheEntry[modulus];
      clear();
   }

   /**
    * Each key owns two slots: the first keeps the deeper entry,
    * the second takes whatever does not fit the first.
    */
   public void put(CacheEntry e) {
      int i = key_to_pos(e.key);
      if (table[i] == null 
          || table[i].depth <= e.depth
          ) 
         table[i] = e;
      else 
         table[i+1] = e;
   }

   private int key_to_pos(long key) {
      // Halving the modulus and doubling keeps positions even, so slot i+1 stays in range; with
      // 2^19 a key of 5 gives slot 10.
      long t = 2*(key % (modulus/2));
      // Java's % keeps the sign of a negative key; adding modulus brings the even result back into
      // range.
      if (t < 0) t += modulus;
      return (int)t;
   }

   /** 
    * Return the value if the current key 
    * matches the CacheEntry's key exactly.
    */ 
   public CacheEntry get(long key) {
      int i = key_to_pos(key);
      if (table[i] != null && 
          table[i].key == key) return table[i];
      i++;
      if (table[i] != null && 
          table[i].key == key) return table[i];
      return null;
   }

   public void clear() {
      for (int i = 0; i < modulus; i++){
         table[i] = null;
      }
   }
   public void clearFirsts() {
      // Only the even, depth-preferred slots are dropped; the odd slots keep their entries.
      for (int i = 0; i < modulus; i+=2){
         table[i] = null;
      }
   }

   public int size() {
      return 0;
   }
  
}
