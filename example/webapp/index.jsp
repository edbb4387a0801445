<%@ page contentType="text/html;charset=UTF-8" import="java.sql.Connection,java.sql.ResultSet,config.snConfigVars,info.snInfo,sessions.snAuthentications" %>
<%
	// the application's entry page: marks the session, so that the filtered pages open
	snAuthentications.properlyLoggedIn(request, response);
	snConfigVars V = new snConfigVars();
	String dbTime = "";
	Connection con = V.getDBConnection();
	try {
		ResultSet rs = con.createStatement().executeQuery("SELECT CURRENT_TIMESTAMP");
		if (rs.next()) dbTime = rs.getString(1);
	} finally {
		snConfigVars.closeDBConnection(con);
	}
%>
<html>
<head><title>snLibrary example</title></head>
<body>
<h1><%= new snInfo().getCurrentVersion() %></h1>
<p>Application: <%= snConfigVars.applicationName %></p>
<p>Database time, through the library's pool: <%= dbTime %></p>
<form name="f_Entry">
Date: <input name="dt" size="10">
<a href="snCalendar?form=f_Entry&call=dt" target="snCalendar"
   onclick="window.open(this.href, 'snCalendar', 'width=300,height=320'); return false;">Calendar</a>
</form>
</body>
</html>
