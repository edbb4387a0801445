/*
 * Checked exception without message or cause; only its type carries meaning to whoever catches it.
 */
package exceptions;

public class MobileNoException extends Exception {
    
    public MobileNoException(){
        
    }
}
