/*
 * Serves a popup date picker as an HTML page. It reads the month, year and selected day from
 * request parameters, applies a one-month or one-year step, and prints a form with month and year
 * selectors, step buttons and a day grid for that month. GET and POST both go through
 * processRequest, and the page posts back to the same servlet path, so each step or selector
 * change is a new request that carries its state in hidden fields. Day positions and day numbers
 * come from static snDate calls. Picking a day or Today runs script that writes a dd-mm-yyyy
 * string into a field of the opening window, named by the form and call parameters, then closes
 * the popup.
 */
package elreNix.snClasses.snBasic;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class snCalendar extends HttpServlet {
    /**
     * Index 0 is empty so that month numbers 1 to 12 index the names directly, as the month select
     * loop does.
     */
    private final String[] mthStr={"","January","February","March","April","May","June",
        "July","August","September","October","November","December"};
  
    protected void processRequest(HttpServletRequest request,
        HttpServletResponse response) throws ServletException,IOException {
        // Pads numbers to at least two digits, so 3 becomes "03"; it is used for the month option
        // values and the default date.
        DecimalFormat fmt=new DecimalFormat("00");
        // gregorian calendar..
        GregorianCalendar cl= new GregorianCalendar();
        int i=0, j=0, prevNext=0, yyyy, mm, dd;
        double JDVal;
        String formName="f_Calendar", nxtline, callForm, callFrom, dt, prevNextStr;
        snDate snD;
        
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        
        //prevNext values: -1(month decrease), 1(month increase)...
        //                 -2(year decrease), 2(year increase)...
        // retrieve prevNext
        prevNextStr=request.getParameter("prevnext");
        if (prevNextStr==null){
            prevNextStr="0";
        }
        // A value that is not an integer makes parseInt throw NumberFormatException, which ends
        // the request.
        prevNext=Integer.parseInt(prevNextStr);
        
        // retrieve selected date (yyyymmdd), defaults to today
        dt=request.getParameter("date");
        if (dt==null || dt.equals("")){
            dt=""+cl.get(GregorianCalendar.YEAR)+
                fmt.format(cl.get(GregorianCalendar.MONTH)+1)+
                fmt.format(cl.get(GregorianCalendar.DATE));
        }
        
        // The date string must hold at least eight digits in yyyymmdd order, or the substring and
        // parseInt calls below throw. A year parameter overrides the year from the date, but the
        // month parameter is read only when a year is also given; otherwise the month also comes
        // from the date.
        nxtline=request.getParameter("year");
        if (nxtline==null || nxtline.equals("")){
            yyyy=Integer.parseInt(dt.substring(0,4));
            mm=Integer.parseInt(dt.substring(4,6));
        } else {
            yyyy=Integer.parseInt(nxtline);
            nxtline=request.getParameter("month");
            if (nxtline==null || nxtline.equals("")){
                mm=Integer.parseInt(dt.substring(4,6));
            } else {
                mm=Integer.parseInt(nxtline);
            }
        }
        // The selected day always comes from the date string, even when the year and month come
        // from the selects.
        dd=Integer.parseInt(dt.substring(6,8));
      
        //if prevNext>1, make change in yyyy, otherwise in mm(prevNext= -1/+1)
        if (Math.abs(prevNext)>1) {
            if (prevNext>0) { yyyy++;} else {yyyy--;}
        } else {
            mm+=prevNext;
        }
        // Wraps the month after a step: month 12 plus 1 gives 13, which becomes 1 with the year
        // raised by one, and month 1 minus 1 gives 0, which becomes 12 with the year lowered. A
        // year step leaves the month unchanged.
        if (mm>12){mm=1;yyyy++;} else { if (mm<1){mm=12;yyyy--;}}
        
        // form and field names are written into script and markup, keep identifier characters only
        nxtline=request.getParameter("call");
        if (nxtline==null) nxtline="";
        callFrom=nxtline.replaceAll("[^A-Za-z0-9_$]", "");
        nxtline=request.getParameter("form");
        if (nxtline==null) nxtline="";
        callForm=nxtline.replaceAll("[^A-Za-z0-9_$]", "");
        // Reset so that the hidden prevnext field is written as 0. A later submit from the month
        // or year select then applies no step, and only mthChange sets a nonzero value before
        // submitting.
        prevNext=0;
        
        out.println("<html>");
        out.println("<head>");
        out.println("<title>snCalendar</title>");
        
        out.println("<SCRIPT language='JavaScript'> <!--");
        // setDate pads the clicked day to two digits, so 7 becomes '07', joins it with the
        // selected month and year as dd-mm-yyyy, and stores the result in the opener's field. A
        // day of 0 or less writes nothing but still closes the window.
        out.println("function setDate(selVal) { ");
        out.println("  var xstr; ");
        out.println("  var idx; ");
        out.println("  idx = selVal;");
        out.println("  if (idx > 0) {");
        out.println("    xstr = '0' + idx;");
        out.println("    xstr = xstr.substring(xstr.length - 2, xstr.length);");
        out.println("    xstr = xstr+'-'+f_Calendar.month.value+'-'+f_Calendar.year.value; ");
        out.println("    window.opener."+callForm+"."+callFrom+".value = xstr;");
        out.println("  }");
        out.println("  window.close();");
        out.println("}");
        out.println("function setToday() { ");
        out.println("  var xstr; ");
        // The Today string is fixed from the server clock at the time of this request, not from
        // the browser's clock.
        out.println("  xstr = '"+fmt.format(cl.get(GregorianCalendar.DATE))+
                    "-"+fmt.format(cl.get(GregorianCalendar.MONTH)+1)+
                    "-"+cl.get(GregorianCalendar.YEAR)+"';");
        out.println("  window.opener."+callForm+"."+callFrom+".value = xstr;");
        out.println("  window.close();");
        out.println("}");
        out.println("function mthChange ( prev_next ) {");
        out.println("   document.f_Calendar.prevnext.value = prev_next;");
        out.println("   document.f_Calendar.submit();");
        out.println(" }");
        out.println("--> </SCRIPT>");
        out.println("</head>");
        out.println("<body>");
        
        out.println("<form name='f_Calendar' method='POST' action='snCalendar'>");
        // Echoing form and call back as hidden fields keeps the target field names across the
        // post-backs made by the step buttons and selects.
        out.println("<input name=\"form\" type=\"hidden\" value=\""+callForm+"\">");
        out.println("<input name=\"call\" type=\"hidden\" value=\""+callFrom+"\">");
        out.println("<input name=\"dd\" type=\"hidden\" value=\""+dd+"\">");
        out.println("<input name=\"prevnext\" type=\"hidden\" value=\""+prevNext+"\">");
        
        out.println("<p><font size='1' face='Comic Sans MS' color='#0066FF'>");
        out.println("<TABLE width='250' bgcolor='#FFCCFF'><TR><TD>");
        //button should be a type 'image' in order to work as submit
        out.println("<input name=\"Prev\" type=\"image\" src='img/leftS1.gif' onClick=\"javascript:mthChange(-1);\">");
        out.println("</TD><TD>");
        out.println("</TD><TD>");
        out.println("<SELECT name='month' ONCHANGE=\"javascript:submit();\">");
        for (int xx=1;xx<=12;xx++){
            out.println("<OPTION value='"+fmt.format(xx)+"' "+
                        ( (xx==mm)?"SELECTED":"" ) + ">" + mthStr[xx] );
        }
        out.println("</SELECT>");
        out.println("</TD><TD>");
        out.println("<input name=\"Next\" type=\"image\" src='img/rightS1.gif' onClick=\"javascript:mthChange(+1);\">");
        out.println("</TD><TD>");
        out.println("</TD><TD>");
        out.println("<input name=\"PrevY\" type=\"image\" src='img/leftL1.gif' onClick=\"javascript:mthChange(-2);\">");
        out.println("</TD><TD>");
        out.println("<SELECT name='year' ONCHANGE=\"javascript:submit();\">");
        i=0;
        j=cl.get(GregorianCalendar.YEAR);
        // Lists seven years centred on the shown year, and i marks whether the current year j is
        // among them. For example, when the shown year is ten before the current one, the current
        // year is not listed, so the line after the loop appends it as one extra option.
        for (int xx=yyyy-3; xx<=yyyy+3; xx++){
            out.println("<OPTION value='"+xx+"' "+((xx==yyyy)?"SELECTED":"")+">"+xx);
            if (xx==j) i=1;
        }
        if (i==0) { out.println("<OPTION value='"+j+"' >"+j); }

        out.println("</SELECT>");
        out.println("</TD><TD>");
        out.println("<input name=\"NextY\" type=\"image\" src='img/rightL1.gif' onClick=\"javascript:mthChange(+2);\">");
        out.println("</TD></TR>");
        out.println("</table>");
        
// get the 'day of week' of 1st day of 'mm'...being 0(Sun) to 6(Sat) the first
// column of table is Su,the last is Sa..
        j=(int) (snDate.jd(1,mm,yyyy) +4) % 7;
        // JDVal is the snDate.JD value for noon on day 1 of the shown month. snD, built from it,
        // is the base from which dateAdd steps through the month in both grid loops. The while
        // loop after these lines keeps j in 0 to 6, since Java's % gives a negative result for a
        // negative left side.
        JDVal=snDate.JD(yyyy, mm, 1, 12, 0, 0.0d);
        snD= new snDate(JDVal);
        while (j<0) j=j+7;

        out.println("<table width='250'  bgcolor='#FFCCFF' border='1'>");

        out.println("<TR><TD width='14%' align='center'>");
        out.println("Su</TD><TD width='14%' align='center'>Mo</TD>");
        out.println("<TD width='14%' align='center'>Tu</TD>");
        out.println("<TD width='14%' align='center'>We</TD>");
        out.println("<TD width='14%' align='center'>Th</TD>");
        out.println("<TD width='14%' align='center'>Fr</TD>");
        out.println("<TD width='14%' align='center'>Sa");
        out.println("</TD></TR><TR>");

        int dd_i=1, dd_j=1;
        // First week row: columns before j stay blank. From column j, each cell shows dd_j,
        // starting at 1, then fetches the next day number as the dd field of dateAdd(snD, dd_i),
        // with dd_i counting the steps from snD.
        for (int xx=0;xx<7;xx++){
            out.println("<TD align=\"center\">");  
            if (xx>=j){
                /* check if is the selected day*/
                if (dd==dd_j)
                    out.println("<B>"); //use bold for selected day
                out.println("<a href=\"#\" onClick=\"javascript:setDate("+dd_j+");\">");
                out.println(dd_j);
                out.println("</a>");
                if (dd==dd_j)
                    out.println("</B>");
                dd_j=snDate.dateAdd(snD,dd_i).dd;
                dd_i++;
            } else {
                out.println("&nbsp;");
            }
            out.println("</TD>");
        }

        out.println("</TR><TR>");
        // Serves only as an upper bound for the step counter; the grid actually stops when the day
        // number from dateAdd comes back to 1.
        int lastDayOfMonth=31;
        while (dd_i<=lastDayOfMonth){
            out.println("<TR>");
            for (int xx=0; xx<7; xx++){
                // A day number of 1 is taken as the start of the next month. Setting xx to 7 and
                // dd_i to 31 makes the increments below push both past their limits (dd_i becomes
                // 32, xx becomes 8), so the for and while loops end after this pass.
                if (dd_j==1) {
                    xx=7;
                    dd_i=lastDayOfMonth;
                } else {
                    if (dd_j>1) {
                        out.println("<TD align=\"center\">");
                        if (dd==dd_j)
                            out.println("<B>"); //use bold for selected day
                        out.println("<a href=\"#\" onClick=\"javascript:setDate("+dd_j+");\">");
                        out.println(dd_j+"</a></TD>");
                        if (dd==dd_j)
                            out.println("</B>");
                    }
                }
                dd_j=snDate.dateAdd(snD,dd_i).dd;
                dd_i++;
            }
            out.println("</TR>");
        }
        
        // The Today row spans all seven columns and calls setToday.
        out.println("<tr><td colspan=\"7\" align=\"center\">");
        out.print("<a href=\"#\" onClick=\"javascript:");
        out.print("setToday();\">");
        out.println("Today </a></td></tr>");
        out.println("</table>");
        out.println("</font></p>");
        
        out.println("</form>");
        out.println("</body>");
        out.println("</html>");
        out.close();
    }

    /**
     * GET and POST requests are handled identically by processRequest.
     */
    protected void doGet(HttpServletRequest request,
        HttpServletResponse response) throws ServletException,IOException {
        processRequest(request, response);
   }

   protected void doPost(HttpServletRequest request,
        HttpServletResponse response)throws ServletException, IOException {
        processRequest(request, response);
    }
    public String getServletInfo() {
        return "Short description";
    }
}
