<%@ taglib prefix="lp" uri="listprop" %>
<lp:listProperties name="d" file="/WEB-INF/fruit.properties">
  <lp:setSelected>${param.pick}</lp:setSelected>
  <lp:setSelected>
    fruit.c
  </lp:setSelected>
</lp:listProperties>
<lp:listProperties name="r" file="/WEB-INF/fruit.properties" control="radio">
  <lp:setSelected>${param.pick}</lp:setSelected>
</lp:listProperties>
