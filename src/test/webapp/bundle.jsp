<%@ taglib prefix="lp" uri="listprop" %>
<lp:listProperties name="request" baseName="greet" order="asc"/>
<lp:listProperties name="given" baseName="greet" order="asc" locale="<%= java.util.Locale.FRENCH %>"/>
