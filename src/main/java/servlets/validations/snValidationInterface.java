/*
 * Declares, inside an interface, a nested class whose private check builds an snValidations and
 * returns false, and whose getter returns a new empty Vector.
 */
package servlets.validations;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface snValidationInterface
{
	static class _getRequiredInputVariables 
	{
		Vector err_msgs = new Vector(1);

		private boolean _getReqiuiredInputVariables(
			HttpServletRequest request, 
			HttpServletResponse response)
		{
			boolean retval = false;

			snValidations V = new snValidations();

			return retval;
		}

		Vector _getErrorMessages()
		{return new Vector();}

	}
}
