/*
 * Builds an application descriptor from the XML document of a copied HTTP response and exposes its
 * status checks. The constructor runs a fixed series of XPath lookups, taking each expression from
 * a static table, and passes the resulting strings to an AppDescriptor. The status methods and
 * getConfig then read that descriptor, and debug logs the request details and the descriptor. The
 * static initializer fills the lookup table and the prefix and token strings when the class loads,
 * before any instance or withToken call can use them.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

final class AppDescriptorLoader extends HttpResponseCopy {
   /**
    * Stays null unless the constructor reaches the descriptor creation on the branch where the
    * control flag is false, so callers should check getConfig before using the status methods.
    */
   AppDescriptor config = null;
   private static String prefix;
   private static String token;
   /**
    * Holds 21 entries. Indices 0 to 4 are log labels used by debug, 5 to 20 are XPath expressions
    * used by the constructor, and entry 11 is applied to every located node to read its text.
    */
   private static final String[] lookupTable;

   AppDescriptorLoader(HttpResponseData response) throws XPathExpressionException {
      super(response);
      // The flag is read once and decides every branch below, so a change to the shared flag
      // during construction has no effect.
      boolean altFlow = RicohJavaDevice.controlFlag;
      boolean valid = response.isSuccess();
      if (!altFlow) {
         if (!valid) {
            return;
         }

         // With the flag false, parsing needs isSuccess to be true and then also needs isEmpty to
         // be true, because valid is overwritten. With the flag true, isSuccess alone decides.
         valid = response.isEmpty();
      }

      if (valid) {
         Document document = this.getDocument();
         if (document != null) {
            XPath xpath = XPathFactory.newInstance().newXPath();
            // Each field is read in two steps: the first lookup locates a node in the document,
            // and entry 11 is then evaluated against that node to get its text.
            Node node = (Node)xpath.evaluate(lookupTable[15], document, 4);
            String key = xpath.evaluate(lookupTable[11], node);
            node = (Node)xpath.evaluate(lookupTable[18], document, 4);
            String type = xpath.evaluate(lookupTable[11], node);
            node = (Node)xpath.evaluate(lookupTable[14], document, 4);
            String name = xpath.evaluate(lookupTable[11], node);
            node = (Node)xpath.evaluate(lookupTable[19], document, 4);
            String stateText = xpath.evaluate(lookupTable[11], node);
            // On the flag-false path, a null text leaves state null instead of calling the parser.
            RicohJavaDeviceAppState state = null;
            if (!altFlow) {
               if (stateText != null) {
                  state = RicohJavaDeviceAppState.parse(stateText);
               }
            } else {
               state = RicohJavaDeviceAppState.parse(stateText);
            }

            node = (Node)xpath.evaluate(lookupTable[20], document, 4);
            String description = xpath.evaluate(lookupTable[11], node);
            node = (Node)xpath.evaluate(lookupTable[8], document, 4);
            String category = xpath.evaluate(lookupTable[11], node);
            node = (Node)xpath.evaluate(lookupTable[6], document, 4);
            String priorityText = xpath.evaluate(lookupTable[11], node);
            // Uses the same null guard as state: a missing priority text leaves priority null.
            RicohJavaDeviceAppPriority priority = null;
            if (!altFlow) {
               if (priorityText != null) {
                  priority = RicohJavaDeviceAppPriority.parse(priorityText);
               }
            } else {
               priority = RicohJavaDeviceAppPriority.parse(priorityText);
            }

            node = (Node)xpath.evaluate(lookupTable[5], document, 4);
            String vendor = xpath.evaluate(lookupTable[11], node);
            node = (Node)xpath.evaluate(lookupTable[7], document, 4);
            String version = xpath.evaluate(lookupTable[11], node);
            node = (Node)xpath.evaluate(lookupTable[17], document, 4);
            String manual = xpath.evaluate(lookupTable[11], node);
            node = (Node)xpath.evaluate(lookupTable[16], document, 4);
            String base = xpath.evaluate(lookupTable[11], node);
            String icon;
            // The icon node is optional. On the flag-false path, a missing node gives an empty
            // string instead of evaluating against null.
            if (!altFlow) {
               Node optionalNode = (Node)xpath.evaluate(lookupTable[10], document, 4);
               if (optionalNode == null) {
                  icon = "";
               } else {
                  icon = xpath.evaluate(lookupTable[11], optionalNode);
               }
            } else {
               icon = xpath.evaluate(lookupTable[10], document);
            }

            node = (Node)xpath.evaluate(lookupTable[9], document, 4);
            String enabled = xpath.evaluate(lookupTable[11], node);
            node = (Node)xpath.evaluate(lookupTable[12], document, 4);
            String disabled = xpath.evaluate(lookupTable[11], node);
            node = (Node)xpath.evaluate(lookupTable[13], document, 4);
            // Defaults to an empty string, so a missing node or a null result both give "" rather
            // than null.
            String enabledForUser = "";
            if (!altFlow) {
               if (node != null) {
                  enabledForUser = xpath.evaluate(lookupTable[11], node);
                  if (altFlow) {
                     return;
                  }

                  if (enabledForUser == null) {
                     enabledForUser = "";
                  }
               }

               // The argument order differs from the read order, for example type comes before key
               // and enabled comes before name, so it must follow the AppDescriptor constructor's
               // parameters.
               this.config = new AppDescriptor(type, key, description, category, enabled, name, state, priority, vendor, version, manual, base, icon, disabled, enabledForUser);
            }
         }
      }

   }

   boolean isActive() {
      // These accessors dereference config directly and throw NullPointerException if no
      // descriptor was built.
      return this.config.isRunning();
   }

   boolean isIdle() {
      return this.config.isStopped();
   }

   boolean isPaused() {
      return this.config.isLocked();
   }

   boolean isReady() {
      return this.config.isEnabled();
   }

   boolean isHidden() {
      // Hidden is defined as the inverse of the descriptor's visibility.
      return !this.config.isVisible();
   }

   AppDescriptor getConfig() {
      return this.config;
   }

   public void debug(Logger logger) {
      boolean altFlow = RicohJavaDevice.controlFlag;
      // With the flag false, a null logger ends the method before any logging and a null
      // descriptor ends it after the status code is logged.
      if (!altFlow) {
         if (logger == null) {
            return;
         }

         logger.debug(lookupTable[4]);
         logger.trace(lookupTable[2] + this.getUri());
         logger.debug(lookupTable[3] + this.getResourceName());
         logger.debug(lookupTable[1] + this.getHost());
      }

      logger.debug(lookupTable[0] + this.getStatusCode());
      AppDescriptor current = this.config;
      if (!altFlow) {
         if (current == null) {
            return;
         }

         current = this.config;
      }

      current.debug(logger);
   }

   static String withToken(String text) {
      String result = text;
      if (!RicohJavaDevice.controlFlag) {
         // With the flag false, text must be non-null because equals is called on it. A match with
         // prefix returns the mapped token followed by the token itself, and any other text
         // returns an empty string. With the flag true, text is returned unchanged.
         result = result.equals(prefix) ? HttpResponseData.mapKey(token) + token : "";
      }

      return result;
   }

   // Flips the first char of one-char strings.
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      int length;

      do {
         length = chars.length;
         // Arrays whose length is not one, including empty arrays, are returned unchanged on the
         // first pass, so the loop body runs only once.
         if (length != 1) {
            return chars;
         }
      } while(length == 0);

      // For example, 'a' (97) XOR 33 gives 64, which is '@'.
      chars[0] ^= 33;
      return chars;
   }

   static {
      // Each entry passes through toXorChars and then decodeString, and the same two-step order
      // produces prefix and token.
      lookupTable = new String[]{
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars(""))
      };
      prefix = decodeString(toXorChars(""));
      token = decodeString(toXorChars(""));
   }

   // XORs every char with a repeating five-value key and interns the result.
   private static String decodeString(char[] chars) {
      int length = chars.length;
      int index = 0;

      while(index < length) {
         int key;
         // For example, index 7 gives 7 % 5 = 2, so the key is 125. Indices 3 and 4 share the key
         // 33.
         switch(index % 5) {
         case 0:
            key = 23;
            break;
         case 1:
            key = 70;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 33;
            break;
         default:
            key = 33;
         }

         // Decoding overwrites the passed array in place, so the caller's array no longer holds
         // the input.
         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      return (new String(chars)).intern();
   }
}
