<%@ taglib prefix="lp" uri="listprop" %>
<lp:listProperties name="fruit" file="/WEB-INF/fruit.properties" autoSubmit="true"/>
<lp:listProperties name="plain" file="/WEB-INF/fruit.properties"/>
<%
    /** A handler reused as a container may pool it: attributes set once, two renderings **/
    com.cj.listprop.listPropertiesTag pooled = new com.cj.listprop.listPropertiesTag();
    pooled.setPageContext(pageContext);
    pooled.setName("pooled");
    pooled.setFile("/WEB-INF/fruit.properties");
    for (int i = 0; i < 2; i++) {
        pooled.doStartTag();
        pooled.doEndTag();
    }
%>
