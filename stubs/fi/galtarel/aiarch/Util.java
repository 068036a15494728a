/* Stand-in for the game framework, which can't be had here: only what the player calls and the example needs (see README). */
package fi.galtarel.aiarch;

import java.util.Base64;

public class Util {
   /**
    * The bits packed into bytes, first bit highest, as Base64 text.
    */
   public static String bitsToBase64(boolean[] bits) {
      byte[] bytes = new byte[(bits.length+7)/8];
      for (int i = 0; i < bits.length; i++)
         if (bits[i]) bytes[i/8] |= 0x80 >> (i%8);
      return Base64.getEncoder().encodeToString(bytes);
   }
}
