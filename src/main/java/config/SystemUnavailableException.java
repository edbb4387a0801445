/*
 * Checked exception that keeps its message in a field, which toString prints after a fixed prefix.
 */
package config;

public class SystemUnavailableException extends Exception
{
	String exception;
	public SystemUnavailableException()
	{
	}
	public SystemUnavailableException(String message)
	{
		super(message);
		exception = message;
	}// constructor
	public String toString()
	{
		return "SystemUnavailableException:" + exception;
	}
}
