/*
 * Checked exception with no message or cause; callers tell it apart by its type alone.
 */
package exceptions;

public class EMailIDException extends Exception {
    
    public EMailIDException(){
        
    }
    
    
}
