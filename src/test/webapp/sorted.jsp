<%@ taglib prefix="lp" uri="listprop" %>
<lp:listProperties name="s" file="/WEB-INF/fruit.properties"
    keyStarts='<%= request.getParameter("prefix") %>' order='<%= request.getParameter("order") %>'/>
