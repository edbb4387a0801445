/*
 * Checks that LogErrorWriter writes email and SMS results and stack frames through a log4j logger.
 * A WriterAppender with the layout "%p %m%n" copies each event into a StringWriter, so the test
 * can search the text or count "ERROR " prefixes. The buffer is emptied before each count so that
 * earlier lines do not add to it.
 */
package config.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LogErrorWriterTest {

	@Test
	public void resultLinesAndStackRowsAreLogged() {
		StringWriter out = new StringWriter();
		Logger log = Logger.getLogger("LogErrorWriterTest");
		log.addAppender(new WriterAppender(new PatternLayout("%p %m%n"), out));
		LogErrorWriter writer = new LogErrorWriter();
		assertTrue(writer.writeEmailInfo(true, log, "ann@example.com", "Order", "Shipped"));
		assertFalse(writer.writeSMSInfo(false, log, "9876543210", "Order", "FO42"));
		String logged = out.toString();
		assertTrue(logged.contains("SUCCESSFULLY Emailed To :-[ann@example.com]"));
		assertTrue(logged.contains(" Text: [Shipped]"));
		assertTrue(logged.contains("FAILED Sending SMS To :-[9876543210]"));
		assertTrue(logged.contains(" FO Code: [FO42]"));

		StackTraceElement[] stack = new Exception().getStackTrace();
		out.getBuffer().setLength(0);
		writer.writeError(log, stack, 2);
		// A split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of "ERROR " prefixes; passing 2 must give exactly two lines.
		assertEquals(2, out.toString().split("ERROR ", -1).length - 1);
		out.getBuffer().setLength(0);
		// The constructor alone writes the frames; the test expects five of them, or fewer when
		// the stack is shorter.
		new LogErrorWriter(log, stack);
		assertEquals(Math.min(5, stack.length), out.toString().split("ERROR ", -1).length - 1);
	}
}
