<%@ taglib prefix="lp" uri="listprop" %>
<lp:listProperties name="fruit" file="/WEB-INF/fruit.properties" autoSubmit="true"/>
<lp:listProperties name="plain" file="/WEB-INF/fruit.properties"/>
