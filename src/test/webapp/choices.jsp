<%@ taglib prefix="lp" uri="listprop" %>
<lp:listProperties name="r" file="/WEB-INF/fruit.properties" control="radio" keyStarts="fruit." order="asc"/>
<lp:listProperties name="c" file="/WEB-INF/fruit.properties" control="check" keyStarts="fruit." order="asc" direction="vertical"/>
