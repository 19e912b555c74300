<%@ taglib prefix="lp" uri="listprop" %>
<% String c = request.getParameter("case"); %>
<% if ("control".equals(c)) { %><lp:listProperties name="x" file="/WEB-INF/fruit.properties" control="combo"/><% } %>
<% if ("neither".equals(c)) { %><lp:listProperties name="x"/><% } %>
<% if ("both".equals(c)) { %><lp:listProperties name="x" file="/WEB-INF/fruit.properties" baseName="greet"/><% } %>
<% if ("file".equals(c)) { %><lp:listProperties name="x" file="/WEB-INF/none.properties"/><% } %>
<% if ("bundle".equals(c)) { %><lp:listProperties name="x" baseName="none"/><% } %>
<% if ("orphan".equals(c)) { %><lp:setSelected>fruit.a</lp:setSelected><% } %>
