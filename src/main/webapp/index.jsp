<%@ taglib prefix="lp" uri="listprop" %>
<html>
<body>
<form method="get" action="">
  Color:
  <lp:listProperties name="color" file="/WEB-INF/colors.properties" order="asc" autoSubmit="true">
    <lp:setSelected>${param.color}</lp:setSelected>
  </lp:listProperties>
  Second color:
  <lp:listProperties name="second" file="/WEB-INF/colors.properties" order="asc" control="radio">
    <lp:setSelected>${param.second}</lp:setSelected>
  </lp:listProperties>
  <input type="submit">
</form>
</body>
</html>
